package com.calravo.purchase.buy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.buy.detail.SpecialDetailActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J5: a topic opened through the router lists the topic's products. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void topicListsItsProducts() {
        Application app = RuntimeEnvironment.getApplication();
        TemplateUtils.startTemplate(app, Templates.SPECIALLIST1, "{\"module\":\"special\",\"function\":\"list\",\"special_id\":\"6001\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        SpecialDetailActivity activity = Robolectric.buildActivity(SpecialDetailActivity.class, intent).setup().get();
        StubServerWait.awaitCalls("special/list", 1);

        assertEquals(Arrays.asList("Copper saucepan", "Wooden spoon set"), titles(activity.findViewById(android.R.id.content)));
    }

    /** The product titles the page shows. */
    static List<String> titles(View view) {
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
