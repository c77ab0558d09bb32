/*
 * Reads its options from the intent extras, using the builder's defaults of 9 photos and 3 columns
 * and false for the switches, then builds its layout in code: a Done button above a grid, plus a
 * text shown when the grid is empty. Image paths are queried on a background thread and swapped
 * into photos on the UI thread. PhotoAdapter maps grid positions to those paths and puts the
 * camera tile at position 0 when the camera is enabled. Taps build the selected list in tap order,
 * which is also the order of the numbers on the tiles. Both Done and a finished camera shot leave
 * through finishWith.
 */
package com.priletor.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calravo.core.R;
import com.calravo.core.utils.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the photos on the device, newest first. Tapping photos chooses them (up to the
 * given count); Done returns their paths. With the camera shown, the first tile takes a new
 * photo and returns it; with preview on, a long press shows a photo full size.
 */
public class PhotoPickerActivity extends Activity {

    /**
     * Request code for the capture intent; onActivityResult acts only on this one.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Bundle key that keeps the camera file's path if the activity is recreated while the camera
     * app is in front.
     */
    private static final String STATE_CAMERA_FILE = "cameraFile";

    /**
     * Changed only on the UI thread, in the runnable posted by loadPhotos, because the adapter
     * reads it there.
     */
    private final List<String> photos = new ArrayList<String>();
    /**
     * Declared as ArrayList because finishWith and putStringArrayListExtra take an ArrayList; its
     * order is the tap order.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private int maxCount;
    private boolean showCamera;
    private boolean showGif;
    private boolean previewEnabled;
    private Button doneButton;
    private PhotoAdapter adapter;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera file is restored before any result arrives; without it a recreated activity
        // would have cameraFile null and would drop the photo just taken.
        String savedCameraFile = savedInstanceState == null ? null : savedInstanceState.getString(STATE_CAMERA_FILE);
        if (savedCameraFile != null) {
            cameraFile = new File(savedCameraFile);
        }
        Intent options = getIntent();
        maxCount = options.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        showCamera = options.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, false);
        showGif = options.getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        previewEnabled = options.getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        LinearLayout.LayoutParams doneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        doneParams.gravity = Gravity.END;
        root.addView(doneButton, doneParams);
        GridView grid = new GridView(this);
        grid.setNumColumns(options.getIntExtra(PhotoPicker.EXTRA_GRID_COLUMN, 3));
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTileClick(position);
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String path = adapter.getItem(position);
                // Returning false leaves the long press unhandled, both for the camera tile (a
                // null path) and when preview is off.
                if (!previewEnabled || path == null) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "image/*"));
                return true;
            }
        });
        // The grid and the empty text each take weight 1, and setEmptyView lets the grid show
        // whichever fits the adapter's count. With the camera tile the count is never 0, so the
        // text never shows.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText(R.string.photopicker_no_photos);
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        grid.setEmptyView(empty);
        setContentView(root);
        // The button starts disabled, because nothing is selected yet.
        updateDoneButton();
        loadPhotos();
    }

    private void loadPhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query fills a local list, so the background thread never touches photos.
                final List<String> found = new ArrayList<String>();
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                        null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Rows with no path are dropped, and GIFs, recognised by MIME type, are
                        // dropped unless showGif is set.
                        if (path != null && (showGif || !"image/gif".equals(cursor.getString(1)))) {
                            found.add(path);
                        }
                    }
                    cursor.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photos.clear();
                        photos.addAll(found);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    void onTileClick(int position) {
        String path = adapter.getItem(position);
        // A null path means the camera tile. The new file is named by the current time in
        // milliseconds and goes in the external cache directory, or in the internal one when there
        // is no external cache.
        if (path == null) {
            cameraFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                    System.currentTimeMillis() + ".jpg");
            // The flags give the camera app read and write access to the output Uri, so it can
            // write the picture into cameraFile.
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getOutputUri(this, cameraFile))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(camera, REQUEST_CAMERA);
        } else if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.photopicker_over_max_count, maxCount), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
        }
        // Runs after every branch, so the counts and tile numbers follow each change. Removing the
        // first of three choices renumbers the other two as 1 and 2.
        updateDoneButton();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result holds only the new photo and ignores anything chosen in the grid.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
            ArrayList<String> taken = new ArrayList<String>();
            taken.add(cameraFile.getAbsolutePath());
            finishWith(taken);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        finish();
    }

    private void updateDoneButton() {
        // The label gets the selected count and the limit as arguments; the button is enabled only
        // while at least one photo is chosen.
        doneButton.setText(getString(R.string.photopicker_done, selected.size(), maxCount));
        doneButton.setEnabled(!selected.isEmpty());
    }

    /**
     * @return the photo decoded at about the given size (a power-of-two fraction of its own), or
     * null when it cannot be read
     */
    static Bitmap thumbnail(String path, int size) {
        // The first decode reads only the dimensions. The loop doubles the sample size while both
        // sides, halved once more, would still be at least size. For 4000x3000 and size 360: 1 to
        // 2 to 4 to 8, then 4000/16 = 250 < 360 stops it, so the picture decodes at 500x375. For
        // an unreadable file the reported width is -1, the loop never runs, and the second decode
        // returns null.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= size && bounds.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra position for the camera tile.
            return photos.size() + (showCamera ? 1 : 0);
        }

        /** @return the photo's path, or null for the camera tile */
        @Override
        public String getItem(int position) {
            // With the camera shown, position 0 maps to index -1 (the camera tile, null) and
            // position 1 maps to photos.get(0).
            int index = showCamera ? position - 1 : position;
            return index < 0 ? null : photos.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every tile is built here with the image as child 0 and the mark as child 1, so the
            // casts below hold for recycled views too.
            FrameLayout tile = (FrameLayout) convertView;
            if (tile == null) {
                tile = new FrameLayout(PhotoPickerActivity.this);
                // Square tiles: the grid width divided by the column count, with Math.max guarding
                // a count below 1. Before layout the width is 0, so the height falls back to 240
                // px.
                int size = parent.getWidth() / Math.max(1, ((GridView) parent).getNumColumns());
                tile.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
                ImageView image = new ImageView(PhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(PhotoPickerActivity.this);
                mark.setTextColor(0xFFFFFFFF);
                mark.setBackgroundColor(0x99FA2B5C);
                mark.setPadding(8, 2, 8, 2);
                tile.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            ImageView image = (ImageView) tile.getChildAt(0);
            TextView mark = (TextView) tile.getChildAt(1);
            String path = getItem(position);
            if (path == null) {
                image.setImageResource(android.R.drawable.ic_menu_camera);
                // Scale type and mark are set on every bind, because a recycled tile may last have
                // shown a photo or the camera.
                image.setScaleType(ImageView.ScaleType.CENTER);
                mark.setVisibility(View.GONE);
            } else {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The decode happens here, on the calling thread, at the tile's height, which is
                // at least 1.
                image.setImageBitmap(thumbnail(path, Math.max(tile.getLayoutParams().height, 1)));
                // The mark shows the 1-based place in the selection, so the third photo chosen
                // shows 3; indexOf gives -1 for an unchosen photo, which hides the mark.
                int order = selected.indexOf(path);
                mark.setVisibility(order < 0 ? View.GONE : View.VISIBLE);
                mark.setText(String.valueOf(order + 1));
            }
            return tile;
        }
    }
}
