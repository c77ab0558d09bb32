/*
 * Holds an image view and a custom text view together as one mutable pair; either view can be
 * replaced after construction, and each getter returns whatever was last stored, with no null
 * checks.
 */
package com.calravo.purchase.social.photoprocess.ui.adapter;

import android.widget.ImageView;

import com.calravo.core.fonts.CustomTextView;

public class ImageTextPair {
    private ImageView imageView;
    private CustomTextView textView;

    public ImageTextPair(ImageView imageView, CustomTextView textView) {
        this.imageView = imageView;
        this.textView = textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public CustomTextView getTextView() {
        return textView;
    }

    public void setTextView(CustomTextView textView) {
        this.textView = textView;
    }
}
