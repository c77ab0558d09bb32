package com.calravo.purchase.frontpage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.main.MainActivity;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J2: tapping the home tab opens FrontScrollNewFragment, which asks the stand-in for brand/list; its
 * tab's BrandListPage lists the stand-in's brands with their products.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void homeTabListsTheStandInsProducts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.mainTab99).performClick();
        boolean shown = false;
        for (int i = 0; i < 300 && !shown; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = showsText(activity.getWindow().getDecorView(), "Linen shirt");
            sleep();
        }
        assertTrue(StubServer.calls().toString(), StubServer.calls().toString().contains(" brand/list"));
        assertTrue(shown);
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
