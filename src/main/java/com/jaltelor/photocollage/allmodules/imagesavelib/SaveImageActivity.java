/*
 * Reads three intent extras: the saved file's path, its folder name and a share message. It puts
 * the folder into the formatted message, shows the file as a preview and wires the two buttons.
 */
package com.jaltelor.photocollage.allmodules.imagesavelib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.artificialapps.photofactory.stickerfactory.R;

import java.io.File;

/**
 * Shows a saved image with Share and Done. Done returns result code 2 with the image's Uri as the
 * String extra "Image".
 */
public class SaveImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);
        final String imagePath = getIntent().getStringExtra("imagePath");
        // The path extra must be present, and its file: Uri feeds both the preview and the Done
        // result.
        final Uri imageUri = Uri.fromFile(new File(imagePath));
        ((TextView) findViewById(R.id.saveImageFolder)).setText(String.format(getString(R.string.save_image_lib_image_saved_message), getIntent().getStringExtra("folder")));
        ((ImageView) findViewById(R.id.saveImagePreview)).setImageURI(imageUri);
        // The share message is read from the intent at each tap and passed on with the raw path.
        findViewById(R.id.saveImageShare).setOnClickListener(view -> ImageSaveUtils.shareToTwitter(this, getIntent().getStringExtra("twitter_message"), imagePath));
        findViewById(R.id.saveImageDone).setOnClickListener(view -> {
            setResult(2, new Intent().putExtra("Image", imageUri.toString()));
            finish();
        });
    }
}
