/*
 * Opens the survey activity with a JSON query extra that names the complaint module, then drives
 * its submit button. One test fills both fields, taps submit and expects the page to be finishing
 * at once, then waits for a call ending in " complaint". The other leaves only spaces in the wish
 * field and expects a toast, an open page and no such call. awaitCall polls StubServer.calls() and
 * idles the main looper between looks, because the request can be recorded after the tap returns.
 */
package com.calravo.purchase.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The feedback survey is sent to the stand-in and the page closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Each call builds a fresh activity through setup() from an intent that carries the query
     * extra.
     */
    private static SurveyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class);
        intent.putExtra("query", "{\"module\":\"complaint\"}");
        return Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
    }

    /**
     * Returns true as soon as any recorded call ends with suffix. It tries 300 rounds with a 10 ms
     * sleep, about 3 seconds, and then returns false. Each round idles the main looper first so
     * queued callbacks can run. A test that expects false always waits the full window.
     */
    private static boolean awaitCall(String suffix) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : StubServer.calls()) {
                if (call.endsWith(suffix)) {
                    return true;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        return false;
    }

    @Test
    public void submittingSendsTheSurveyAndCloses() {
        SurveyActivity activity = open();
        ScreenTestSupport.assertReadable("survey", activity.getWindow().getDecorView(), activity.findViewById(R.id.dialog_survey_goods),
                activity.findViewById(R.id.dialog_survey_advice), activity.findViewById(R.id.dialog_survey_submit));
        ((EditText) activity.findViewById(R.id.dialog_survey_goods)).setText("linen trousers");
        ((EditText) activity.findViewById(R.id.dialog_survey_advice)).setText("more sizes");
        ScreenTestSupport.tap(activity.findViewById(R.id.dialog_survey_submit));
        // The page is already finishing when the tap returns, before the server call is waited
        // for.
        assertTrue(activity.isFinishing());
        // The suffix starts with a space, so only a call recorded as ending in " complaint"
        // counts; the message lists every call recorded.
        assertTrue(StubServer.calls().toString(), awaitCall(" complaint"));
    }

    @Test
    public void anEmptyWishKeepsThePageOpenAndSendsNothing() {
        SurveyActivity activity = open();
        ((EditText) activity.findViewById(R.id.dialog_survey_goods)).setText("   ");
        ScreenTestSupport.tap(activity.findViewById(R.id.dialog_survey_submit));
        assertFalse(activity.isFinishing());
        assertEquals("请输入想要的宝贝~", ShadowToast.getTextOfLatestToast());
        // Waits out the whole polling window to show that no complaint call was made.
        assertFalse(awaitCall(" complaint"));
    }
}
