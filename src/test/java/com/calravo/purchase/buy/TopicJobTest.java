package com.calravo.purchase.buy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.buy.detail.SpecialDetailActivity;
import com.calravo.purchase.search.BrowseTestSupport;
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
        BrowseTestSupport.awaitCalls("special/list", 1);

        assertEquals(Arrays.asList("Copper saucepan", "Wooden spoon set"), titles(activity.findViewById(android.R.id.content)));
    }

    static List<String> titles(android.view.View root) {
        List<String> titles = new ArrayList<>();
        ListView list = findList(root);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof BaseBean && ((BaseBean) item).isProduct()) {
                titles.add(((BaseBean) item).getTitle());
            }
        }
        return titles;
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
