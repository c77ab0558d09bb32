/*
 * Checks a PlayerView and the photo picker. The player test starts playback from the cover, then
 * drops Wi-Fi and expects a pause. The picker tests start PhotoPicker from a caller activity, read
 * back the intent Robolectric recorded, and launch PhotoPickerActivity with it. The selection test
 * registers Photos under the MediaStore authority so the picker's query gets four fixed rows,
 * waits for the grid to fill, taps each tile and reads the result intent; the camera test taps the
 * first tile with the camera shown and checks the capture intent it starts.
 */
package com.calravo.core.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.priletor.core.player.view.PlayerView;
import com.priletor.photopicker.PhotoPicker;
import com.priletor.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The product video plays and stops off Wi-Fi; the photo picker returns the photos chosen, up to its count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerAndPickerTest {

    @Test
    public void videoPlaysFromItsCoverAndPausesOffWifi() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerView player = new PlayerView(activity);
        // Setting the path alone is expected to leave the controller stopped; nothing plays until
        // play is called.
        player.setCoverVisible(true).setVideoPath("https://video.shop.example/p/1.mp4");
        assertFalse(player.getController().isPlaying());

        player.play();
        assertTrue(player.getController().isPlaying());
        // Once playback starts, the cover artwork is expected to be hidden.
        assertEquals(View.GONE, player.getBg_artwork().getVisibility());

        // Leaving Wi-Fi is expected to pause rather than stop: isPlaying turns false while
        // isPaused turns true.
        player.setWifiConnected(false);
        assertFalse(player.getController().isPlaying());
        assertTrue(player.getController().isPaused());
        player.onDestroy();
    }

    @Test
    public void pickerReturnsTheChosenPhotosAndRefusesMoreThanItsCount() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // At most 2 photos, no camera tile, no GIFs, 4 grid columns, preview on.
        PhotoPicker.builder().setPhotoCount(2).setShowCamera(false).setShowGif(false).setGridColumnCount(4)
                .setPreviewEnabled(true).start(caller);
        // Robolectric records an activity started for a result instead of running it, so the
        // intent is read back here.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(PhotoPicker.REQUEST_CODE, started.requestCode);
        assertEquals(PhotoPickerActivity.class.getName(), started.intent.getComponent().getClassName());

        // Registered before the picker is built, so its MediaStore query is answered by Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started.intent).setup().get();
        // The picker's root layout is expected to hold the done button first and the grid second;
        // the casts rely on that order.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        Button done = (Button) root.getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        // Photos load off the main thread, so this polls up to 1000 times at 10 ms (about 10
        // seconds), draining the looper each time so results can reach the grid. Three tiles are
        // expected: the four rows less the GIF, since GIFs are off.
        for (int wait = 0; wait < 1000 && grid.getAdapter().getCount() < 3; wait++) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getAdapter().getCount());

        for (int i = 0; i < 3; i++) {
            // Taps a, c and d in order; with a count of 2 the third tap is expected to be refused.
            grid.performItemClick(null, i, i);
        }
        done.performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The result keeps only the accepted photos, a and c, in the order they were tapped.
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/c.jpg"),
                result.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS));
    }

    @Test
    public void pickerCameraTileHandsTheCameraAContentUriToWrite() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With the camera shown, tile 0 is the camera tile rather than a photo.
        PhotoPicker.builder().setPhotoCount(2).setShowCamera(true).start(caller);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);

        // The camera tap starts an image-capture activity for a result, read back from
        // Robolectric's record.
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture target is a content: Uri, and the intent grants write permission on it so
        // the camera activity can write the photo there.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    /** The device's photos: a GIF among JPEGs, newest first. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same four rows whatever the uri, selection or order; each row
            // has two values, path then MIME type, so the caller's projection must have exactly
            // two columns or addRow throws IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/a.jpg", "image/jpeg"});
            cursor.addRow(new Object[]{"/sdcard/b.gif", "image/gif"});
            cursor.addRow(new Object[]{"/sdcard/c.jpg", "image/jpeg"});
            cursor.addRow(new Object[]{"/sdcard/d.jpg", "image/jpeg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used by the picker; the other operations answer null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
