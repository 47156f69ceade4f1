package com.theartofdev.edmodo.cropper;

/** Stand-in for Android-Image-Cropper's view: only its guidelines option is used here. */
public class CropImageView {

    public enum Guidelines {
        /**
         * The library's enum also has OFF and ON_TOUCH.
         */
        ON
    }
}
