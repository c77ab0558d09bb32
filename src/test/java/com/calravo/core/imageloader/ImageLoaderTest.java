/*
 * Each test gets a SimpleDraweeView from newView, which first initialises the ImageLoader
 * singleton with the application. The two callback tests pass an Outcome and wait on it. The
 * layout test checks the size that display() sets from a column count and a ratio.
 */
package com.calravo.core.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.calravo.stubs.server.StubServerRule;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Images from the stand-in server are shown in the app's Fresco views and kept for BitmapLoader;
 * a failed load leaves the placeholder and tells the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Records which callback fired; the fields are read only after await returns.
     */
    private static class Outcome extends ImageLoader.ImageLoadCallback {
        Object image;
        boolean failed;

        @Override
        public void onLoadSuccess(Object imageInfo) {
            image = imageInfo;
        }

        @Override
        public void onLoadFailed() {
            failed = true;
        }

        /**
         * Runs the main looper's queued tasks on each pass, so callbacks posted to the main thread
         * can run while the test thread waits. It stops when either callback has fired or after 20
         * s, and returns this in every case, so the assertions decide the result.
         */
        Outcome await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (image == null && !failed && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    private SimpleDraweeView newView() {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(app);
        return new SimpleDraweeView(app);
    }

    @Test
    public void networkImageIsShownAndKept() throws Exception {
        SimpleDraweeView view = newView();
        String url = "http://cdn.shop.example/images/product-1.png";
        Outcome outcome = new Outcome();
        ImageLoader.getInstance().displayImage(view, url, 0, outcome);

        outcome.await();
        assertTrue(outcome.image instanceof Bitmap);
        assertTrue(view.getHierarchy().hasImage());
        // Asked for 30x30 after the image has been displayed, BitmapLoader must return a bitmap
        // exactly 30 pixels wide.
        Bitmap kept = BitmapLoader.loadBitmap(RuntimeEnvironment.getApplication(), Uri.parse(url), 30, 30);
        assertNotNull(kept);
        assertEquals(30, kept.getWidth());
    }

    @Test
    public void columnsAndRatioSizeTheView() {
        SimpleDraweeView view = newView();
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        ImageLoader.getInstance().display(view, "http://cdn.shop.example/images/product-2.png", 0, 0, 2, 1.5f);

        // Two columns give half the screen width, and the ratio 1.5 scales that half. On a 481 px
        // screen the integer division gives 240, so the view must be 240 wide and 360 high.
        assertEquals(screenWidth / 2, view.getLayoutParams().width);
        assertEquals((int) (screenWidth / 2 * 1.5f), view.getLayoutParams().height);
    }

    @Test
    public void failedLoadTellsTheCallback() throws Exception {
        SimpleDraweeView view = newView();
        Outcome outcome = new Outcome();
        ImageLoader.getInstance().displayImage(view, "http://api.shop.example/no-such-image.png", 0, outcome);

        outcome.await();
        assertTrue(outcome.failed);
        // After a failed load the hierarchy has no actual image, only its placeholder.
        assertFalse(view.getHierarchy().hasImage());
    }
}
