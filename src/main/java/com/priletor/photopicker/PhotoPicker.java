package com.priletor.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the photo picker for a result: the caller gets request code {@link #REQUEST_CODE} with
 * the chosen files' paths under {@link #KEY_SELECTED_PHOTOS}.
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_GRID_COLUMN = "column";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        private final Intent options = new Intent();

        PhotoPickerBuilder() {
            options.putExtra(EXTRA_MAX_COUNT, 9);
            options.putExtra(EXTRA_GRID_COLUMN, 3);
        }

        /** The most photos that may be chosen. */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            options.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        /** Whether the first tile takes a new photo with the camera. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            options.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        /** Whether GIF images are offered. */
        public PhotoPickerBuilder setShowGif(boolean showGif) {
            options.putExtra(EXTRA_SHOW_GIF, showGif);
            return this;
        }

        public PhotoPickerBuilder setGridColumnCount(int columnCount) {
            options.putExtra(EXTRA_GRID_COLUMN, columnCount);
            return this;
        }

        /** Whether a long press on a photo shows it full size. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            options.putExtra(EXTRA_PREVIEW_ENABLED, previewEnabled);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(options);
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
