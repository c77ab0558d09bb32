/*
 * Exercises the topic screens reached through the router against the stub server. The
 * picked-topics page loads special/list, and the test taps the clickable ancestor of its banner
 * image; the topic detail page then makes a second special/list call and shows the title in its
 * bar and header and the topic's products in order. The test swipes up past the topic picture to
 * check the product row and that a product opens its page. The ranking test builds a banner-style
 * bundle and checks that the page holds FrontListNewFragment and shows the subtitle in its bar.
 */
package com.calravo.purchase.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.frontpage.HomeFeedJobTest;
import com.calravo.purchase.buy.detail.SpecialDetailActivity;
import com.calravo.purchase.frontpage.mhvp.FrontListNewFragment;
import com.calravo.purchase.rank.RankListActicity;
import com.calravo.purchase.special.AllBannerSpecialActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picked topics (ZDMPICKEDBANNERS) list the catalogue's topic; tapping it opens the topic
 * with its title in the bar and the header, and the topic's products. The ranking page holds its list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void pickedTopicOpensWithItsTitleAndProducts() {
        Application app = RuntimeEnvironment.getApplication();
        // The query asks the special module's list function, the same call the detail page later
        // repeats.
        TemplateUtils.startTemplate(app, Templates.ZDMPICKEDBANNERS, "{\"module\":\"special\",\"function\":\"list\"}");
        AllBannerSpecialActivity picked = Robolectric.buildActivity(AllBannerSpecialActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCalls("special/list", 1);
        View banner = picked.findViewById(R.id.banner_image);
        assertNotNull("no topic banner", banner);
        // The banner image itself may carry no click listener, so the walk climbs to the first
        // ancestor that does; the tap goes there.
        while (!banner.hasOnClickListeners()) {
            banner = (View) banner.getParent();
        }
        ScreenTestSupport.assertReadable("picked_topics", picked.getWindow().getDecorView(), banner);
        ScreenTestSupport.tap(banner);

        Intent intent = shadowOf(picked).getNextStartedActivity();
        SpecialDetailActivity activity = Robolectric.buildActivity(SpecialDetailActivity.class, intent).setup().get();
        // The count reaches 2 with the topic page's own call, on top of the picked list's call.
        StubServerWait.awaitCalls("special/list", 2);

        assertNotNull(ScreenTestSupport.find(activity.findViewById(R.id.topbar_middle_view), "Kitchen week"));
        assertEquals("Kitchen week", ((TextView) activity.findViewById(R.id.zdm_inner_header_des)).getText().toString());
        // titles keeps the order of the view tree, so this also checks the order the products are
        // shown in.
        assertEquals(Arrays.asList("Copper saucepan", "Wooden spoon set"), titles(activity.findViewById(android.R.id.content)));

        View screen = activity.getWindow().getDecorView();
        // The topic's picture fills the screen: the user swipes up to its products.
        HomeFeedJobTest.swipeUp(screen, ScreenTestSupport.find(screen, "Copper saucepan"));
        // After the swipe, the product row is on screen for the readability check.
        ScreenTestSupport.assertReadable("topic", screen, (View) ScreenTestSupport.find(screen, "Copper saucepan").getParent());

        // The topic's product opens its page, which asks for the product and stays.
        ScreenTestSupport.click(screen, "Copper saucepan");
        ScreenTestSupport.assertReadable("topic_product", HomeFeedJobTest.assertProductPageOpens("Copper saucepan").getWindow().getDecorView());
    }

    /** The ranking page (ZDMRANK), opened as a banner opens it, shows its title and puts its list in its container. */
    @Test
    public void rankingPageHoldsItsList() {
        Application app = RuntimeEnvironment.getApplication();
        // As a banner opens it (TemplateUtils.startTemplate(BannerItem)): template, query and subtitle.
        Bundle banner = new Bundle();
        // The bundle carries the template key, its query and a subtitle, which the ranking page
        // shows in its bar.
        banner.putString(Templates.TEMPLATE, Templates.ZDMRANK);
        banner.putString(Templates.TEMPLATE_QUERY, "{\"module\":\"special\",\"function\":\"list\"}");
        banner.putString(Templates.TEMPLATE_SUBTITLE, "Top picks");
        TemplateUtils.startTemplate(app, -1, banner);
        RankListActicity rank = Robolectric.buildActivity(RankListActicity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // The ranking page puts its list in fragmentContainer as a FrontListNewFragment.
        assertTrue(rank.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FrontListNewFragment);
        // settle lets the list's call and its answer run before the bar is read.
        StubServerWait.settle();
        TopBarView bar = (TopBarView) rank.findViewById(R.id.topBar);
        assertNotNull(ScreenTestSupport.find(bar, "Top picks"));
        // Besides the screen, the bar's left and right text views are checked for readability.
        ScreenTestSupport.assertReadable("rank", rank.getWindow().getDecorView(), bar.getLeftView().getmTextView(),
                bar.getRightView().getTextView());
    }

    /** The product titles the page shows. */
    static List<String> titles(View view) {
        // Unlike collectTitles in BrandPageJobTest, this builds a list in depth-first order, so
        // repeated titles and their order are kept.
        List<String> titles = new ArrayList<>();
        if (view.getId() == R.id.titleItemProductTextView) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles.addAll(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return titles;
    }
}
