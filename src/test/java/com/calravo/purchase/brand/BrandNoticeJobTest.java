package com.calravo.purchase.brand;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.adapter.group.BrandItemDelegate;
import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.brand.notice.BrandNoticeListActivity;
import com.calravo.purchase.brand.notice.FavoriteBrandIds;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J6: "notify me" on a brand of a brand list follows it, sets its sale reminder, and lists it in the brand notices. */
@RunWith(RobolectricTestRunner.class)
public class BrandNoticeJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void notifiedBrandIsRemindedAndListedInTheNotices() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, "brand-token");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int start = (int) (System.currentTimeMillis() / 1000) + 3600;
        Brand brand = new Brand();
        brand.setBrandId("3002");
        brand.setTitle("Copperpot");
        brand.setStartTime(start);
        brand.setEndTime(start + 3 * 86400);
        View notice = new View(host);
        notice.setId(R.id.brand_notice);
        notice.setTag(brand);

        new BrandItemDelegate().onClick(notice);
        StubServerWait.awaitCalls("favorite/add", 1);
        assertTrue(FavoriteBrandIds.getInstance().contains("3002"));
        assertNotNull(DbManager.getInstance(app).getNotificationInfo(3, "3002"));

        BrandNoticeListActivity list = Robolectric.buildActivity(BrandNoticeListActivity.class).setup().get();
        StubServerWait.awaitCalls("favorite/list", 1);
        assertTrue(texts(list.findViewById(R.id.brand_notice_list)).contains("Copperpot"));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getId() == R.id.tv_brand_title) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
