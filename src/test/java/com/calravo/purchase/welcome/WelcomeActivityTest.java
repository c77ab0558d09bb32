/*
 * Launches WelcomeActivity as the launcher or a link would and advances time with runFor to see
 * where it goes next: GuideActivity on a first start, the template's page for a link, and
 * MainActivity once the guide is done. The last test walks the guide's screens, whose stored sex,
 * occupation and seen version change the route of the next launch. Each test reads the next
 * activity from the started-activity queue and checks that the welcome page finishes after
 * starting it.
 */
package com.calravo.purchase.welcome;

import static com.calravo.purchase.StubServerWait.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.model.Sex;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.buy.detail.SpecialDetailActivity;
import com.calravo.purchase.guide.GuideActivity;
import com.calravo.purchase.main.MainActivity;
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


/** The launcher's welcome page: splash, signature check, then the guide or the main page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeActivityTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static WelcomeActivity launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER, the intent a home screen sends.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    @Test
    public void firstStartShowsTheSplashThenTheGuide() {
        WelcomeActivity activity = launch();
        // 300 ms is before the splash ends, so the page is still open and the splash is on screen.
        runFor(300);
        // The stand-in key store holds no signature: the check fails with an error, which is only
        // logged, so the page stays open and no "illegal" toast appears.
        assertFalse(activity.isFinishing());
        assertNotEquals("app signature illegal.", ShadowToast.getTextOfLatestToast());
        ScreenTestSupport.assertReadable("splash", activity.getWindow().getDecorView());
        runFor(500);   // with the check's 1.5 s, past the splash's 2 s
        // After 800 ms in all, a first start goes to the guide and the welcome page finishes.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * The query for template SPECIALLIST1, sent URL-encoded in the link and expected back
     * unchanged.
     */
    private static final String TOPIC = "{\"module\":\"special\",\"function\":\"list\",\"special_id\":\"6001\"}";

    /** A link from another app (the app's scheme, template and query) reaches the welcome page, which opens the template's page. */
    @Test
    public void aLinkOpensItsTemplatesPage() {
        Context context = RuntimeEnvironment.getApplication();
        // The custom_scheme resource, host open, the template and the encoded query, marked
        // BROWSABLE as a browser link is.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.custom_scheme)
                + "://open?template=SPECIALLIST1&query=" + Uri.encode(TOPIC)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest routes this link to
        // WelcomeActivity.
        ResolveInfo target = context.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(WelcomeActivity.class.getName(), target.activityInfo.name);

        // setClassName makes the link explicit with the same data, so the activity is built from
        // it.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class,
                link.setClassName(context, target.activityInfo.name)).setup().get();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpecialDetailActivity.class.getName(), next.getComponent().getClassName());
        // The query reaches the page's "query" extra decoded, equal to TOPIC.
        assertEquals(TOPIC, next.getStringExtra("query"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aUserWhoFinishedTheGuideGoesToTheMainPage() {
        Context context = RuntimeEnvironment.getApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View screen = guide.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("guide", screen, guide.findViewById(R.id.sec_guide));
        ScreenTestSupport.tap(guide.findViewById(R.id.sec_guide));
        // 500 ms lets the guide move from its first screen to the sex choice.
        runFor(500);
        ScreenTestSupport.assertReadable("guide_sex", screen, guide.findViewById(R.id.sex_boy), guide.findViewById(R.id.sex_girl));
        ScreenTestSupport.tap(guide.findViewById(R.id.sex_girl));
        ScreenTestSupport.assertReadable("guide_occupation", screen, guide.findViewById(R.id.occupation_0),
                guide.findViewById(R.id.occupation_1), guide.findViewById(R.id.occupation_2), guide.findViewById(R.id.occupation_3));
        ScreenTestSupport.tap(guide.findViewById(R.id.occupation_1));
        // Choosing an occupation leaves the guide straight for the main page.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // occupation_1 is stored as "3", so the button index is not the stored value.
        assertEquals("3", AccountHelper.getUserOccupation(context));
        assertEquals(Sex.SEX_GIRL, AppPreferences.getInstance().getSex(context));
        // The guide marks this version as seen: the next splash may show its cached ad.
        assertFalse(AppPreferences.getInstance().hasVersionChanged(context));

        WelcomeActivity activity = launch();
        // 2300 ms is past the splash; with the version marked seen, the launch skips the guide and
        // opens MainActivity.
        runFor(2300);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
