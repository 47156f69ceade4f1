#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the aar libraries,
# makes R for the app and each library package with Debian's aapt, and writes the resources
# apk and test_config.properties that Robolectric loads.
set -euo pipefail
PACKAGE="$1"
BASE="$(cd "$(dirname "$0")" && pwd)"
TARGET="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$TARGET/aar-unpacked" "$TARGET/generated-sources/r"
mkdir -p "$TARGET/aar-unpacked" "$TARGET/generated-sources/r" "$TARGET/classes" "$TARGET/test-classes"

unpack() { # unpack <aar> <classes folder>
    local dir="$TARGET/aar-unpacked/$(basename "$1" .aar)"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
    done
    echo "$dir"
}

RES_ARGS=()
PACKAGES=()
for aar in "$TARGET"/aar/*.aar; do
    dir="$(unpack "$aar" "$TARGET/classes")"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
    fi
    if [ -f "$dir/R.txt" ]; then
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$TARGET"/aar-test/*.aar; do # test-scope aars only (Robolectric's own)
    [ -f "$TARGET/aar/$(basename "$aar")" ] || unpack "$aar" "$TARGET/test-classes" > /dev/null
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
    --extra-packages "$EXTRA" \
    -J "$TARGET/generated-sources/r" -F "$TARGET/resources.apk"

CONFIG="$TARGET/test-classes/com/android/tools"
mkdir -p "$CONFIG"
cat > "$CONFIG/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.apk
android_custom_package=$PACKAGE
EOF
