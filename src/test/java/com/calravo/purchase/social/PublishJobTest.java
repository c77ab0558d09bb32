package com.calravo.purchase.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.loader.NoOpLoadListener;
import com.calravo.purchase.im.ImChatJobTest;
import com.calravo.purchase.social.camera.activity.ImagePickActivity;
import com.calravo.purchase.social.camera.album.Photo;
import com.calravo.purchase.social.bean.FeedListModel;
import com.calravo.purchase.social.bean.FeedListResponse;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.feed.action.FeedListRequestModel;
import com.calravo.purchase.social.photoprocess.customview.MyImageViewDrawableOverlay;
import com.calravo.purchase.social.photoprocess.ui.PhotoProcessActivity;
import com.calravo.purchase.social.publish.PhotoPublishActivity;
import com.calravo.purchase.social.tag.TagSelectorActivity;
import com.calravo.stubs.server.StubServerRule;
import com.facebook.imagepipeline.nativecode.StaticWebpNativeLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * A photo the test writes, listed in the phone's photo library, is picked and cropped in the
 * picker and opens in the edit page; a tap places a tag that the tag picker answers, a sticker of
 * the stand-in's list is added and a filter is set on GPUImage; "next" saves the photo and opens
 * the publish screen, which uploads it and adds the post, and the feed lists it.
 *
 * Robolectric has no OpenGL: the test tells it the device has OpenGL ES 2.0, so GPUImage makes
 * its view, but its GL thread gets no surface and never draws. The capture of the filtered
 * picture would wait for it for ever, so the test interrupts that wait, and the page saves its
 * source picture, as it does on an interrupted capture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PublishJobTest.WebpLoaderOnThisMachine.class)
public class PublishJobTest {

    /**
     * Fresco's WebP decoder loads its native library before it decodes anything; none can load
     * here. The photo is a JPEG, which the decoder hands to BitmapFactory without native code.
     */
    @Implements(value = StaticWebpNativeLoader.class, isInAndroidSdk = false)
    public static class WebpLoaderOnThisMachine {
        @Implementation
        protected static void ensure() {
        }
    }

    /** The phone's photo library (MediaStore) as a device holds it: one JPEG, the test's file. */
    public static class PhotoLibrary extends ContentProvider {
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED});
            rows.addRow(new Object[]{1, photo.getPath(), "image/jpeg", photo.lastModified() / 1000});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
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

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void taggedPhotoIsEditedPublishedAndAppearsInTheFeed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ImChatJobTest.signUp("13800000028");
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "picked.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoLibrary.photo = photo;
        Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);

        // The picker lists the library's photo and previews it; the user taps it and goes on.
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class).setup().get();
        ListView grid = picker.getImageGrid();
        for (int i = 0; i < 300 && (grid.getChildCount() < 3 || picker.getCropView().getController() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The title opens the folder list: the camera roll, shown, carries the mark; DCIM does not.
        ScreenTestSupport.click(picker.getWindow().getDecorView(), "相机胶卷");
        ListView folders = picker.getFolderList();
        assertEquals(View.VISIBLE, folders.getVisibility());
        View roll = folders.getAdapter().getView(0, null, folders);
        View dcim = folders.getAdapter().getView(1, null, folders);
        assertEquals(photo.getParentFile().getName(), ((TextView) dcim.findViewById(R.id.folder_name)).getText().toString());
        assertEquals(View.VISIBLE, roll.findViewById(R.id.folder_selected).getVisibility());
        assertEquals(View.GONE, dcim.findViewById(R.id.folder_selected).getVisibility());
        ScreenTestSupport.click(picker.getWindow().getDecorView(), "相机胶卷");
        assertEquals(View.GONE, folders.getVisibility());
        View tile = ((ViewGroup) ((ViewGroup) grid.getChildAt(2)).getChildAt(1)).getChildAt(0);
        assertEquals(photo.getPath(), ((Photo) tile.getTag(R.id.img_data_path)).getPath());
        ScreenTestSupport.tap(tile);
        ScreenTestSupport.tap(picker.findViewById(R.id.tv_topbar_right));
        ShadowActivity.IntentForResult crop = awaitStarted(picker, PhotoProcessActivity.class);
        assertEquals(9001, crop.requestCode);
        PhotoProcessActivity edit = Robolectric.buildActivity(PhotoProcessActivity.class, crop.intent).setup().get();
        StubServerWait.awaitCall("sticker/list");
        // The photo lies on GPUImage's GL surface, which draws nothing here; the tools and "next" show.
        ScreenTestSupport.assertReadable("photo_edit", edit.getWindow().getDecorView(), edit.findViewById(R.id.tv_topbar_right),
                edit.findViewById(R.id.photoTabTag), edit.findViewById(R.id.photoTabSticker), edit.findViewById(R.id.photoTabFilter));

        // A tap on the photo opens the tag picker; the tag it answers is placed there.
        MyImageViewDrawableOverlay overlay = (MyImageViewDrawableOverlay) edit.findViewById(R.id.drawable_overlay);
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 80, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 60, 80, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(TagSelectorActivity.class.getName(), pick.getComponent().getClassName());
        TagSelectorActivity selector = Robolectric.buildActivity(TagSelectorActivity.class, pick).setup().get();
        View form = selector.getWindow().getDecorView();
        View[] fields = {selector.findViewById(R.id.goto_order), selector.findViewById(R.id.product_name), selector.findViewById(R.id.price)};
        ScreenTestSupport.assertReadable("tag_selector", form, fields[0], fields[1], fields[2],
                selector.findViewById(R.id.bt_ok), selector.findViewById(R.id.bt_cancel));
        for (View field : fields) {
            assertTrue("each field spans its row", field.getWidth() > form.getWidth() / 2);
        }
        ArrayList<FeedTagModel> tags = new ArrayList<>();
        tags.add(new FeedTagModel("SHOP_NAME", "linen", "linen", "6001"));
        Bundle answer = new Bundle();
        answer.putSerializable("PARAM_TAG_DATA", tags);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(answer));

        // The sticker tab shows the stand-in's sticker; tapped, it lies on the photo.
        ScreenTestSupport.tap(edit.findViewById(R.id.photoTabSticker));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        StubServerWait.awaitCall("sticker/sun.png");
        ScreenTestSupport.tap(((RecyclerView) edit.findViewById(R.id.toolbar_list)).getChildAt(0));
        assertEquals(1, overlay.getHighlightViews().size());

        // The filter tab's sepia goes to GPUImage.
        ScreenTestSupport.tap(edit.findViewById(R.id.photoTabFilter));
        ScreenTestSupport.tap(((ViewGroup) edit.findViewById(R.id.scroll_view)).getChildAt(1));
        assertTrue(((GPUImageView) edit.findViewById(R.id.gpuimage)).getFilter() instanceof GPUImageSepiaFilter);

        Thread.currentThread().interrupt();
        ScreenTestSupport.tap(edit.findViewById(R.id.tv_topbar_right));
        ShadowActivity.IntentForResult next = awaitStarted(edit, PhotoPublishActivity.class);
        PhotoPublishActivity publish = Robolectric.buildActivity(PhotoPublishActivity.class, next.intent).setup().get();
        ScreenTestSupport.assertReadable("photo_publish", publish.getWindow().getDecorView(), publish.getRightTextView(),
                publish.findViewById(R.id.pub_image), publish.findViewById(R.id.pub_emoji_image));
        publish.getMessageEdit().setText("Sunny linen");
        Thread.sleep(600); // the app drops a tap that comes within 500 ms of the one before
        ScreenTestSupport.tap(publish.getRightTextView());
        StubServerWait.awaitCall("image/upload");
        StubServerWait.awaitCall("feed/add");

        FeedListRequestModel model = new FeedListRequestModel(new NoOpLoadListener() {
            @Override
            public boolean isActive() {
                return true;
            }
        });
        model.load("", FeedListResponse.class);
        StubServerWait.awaitCall("feed/list");
        FeedListModel first = (FeedListModel) model.getItems().get(0);
        assertEquals("Sunny linen", first.getFeedText().getText());
        assertEquals("linen", first.getFeedImage().get(0).getImgTag().get(0).getTagList().get(0).getRealName());
        assertTrue(first.getFeedImage().get(0).getImgUrl().startsWith("http://cdn.shop.example/social/"));
    }

    /** The picker's camera tile hands the camera app a content:// uri it may write the shot to. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraTileHandsTheCameraAContentUriToWrite() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhotoLibrary.photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "shot.jpg");
        Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class).setup().get();
        ListView grid = picker.getImageGrid();
        for (int i = 0; i < 300 && grid.getChildCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        ScreenTestSupport.tap(((ViewGroup) ((ViewGroup) grid.getChildAt(2)).getChildAt(0)).getChildAt(0));
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    /**
     * Runs the looper until the page has started the screen. Robolectric keeps every start of the
     * test in one list, the sign-up's too, so the starts of other screens are passed over.
     */
    private static ShadowActivity.IntentForResult awaitStarted(Activity page, Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
            if (started != null && screen.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }
}
