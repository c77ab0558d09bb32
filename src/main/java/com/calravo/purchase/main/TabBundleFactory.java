/*
 * Builds the argument Bundle for a main-screen tab from the server's tab settings. A setting whose
 * position matches the tab index decides the result: a WEB tab with a query yields its template
 * and query, and any other matching setting yields null. With no settings or no matching position,
 * createDefaultBundle is used, and only index 2 has a built-in WEB bundle there.
 */
package com.calravo.purchase.main;

import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.app.model.Settings;
import com.calravo.purchase.app.model.TabSetting;

import java.util.Iterator;

public class TabBundleFactory {
    /**
     * to create bundle for tab
     *
     * @param checkedId tabIndex (start with 0)
     * @return the tab bundle
     */
    public static Bundle createTabBundle(int checkedId) {
        // Indices outside 0 to 4 return null before any settings are read.
        if (checkedId < 0 || checkedId > 4) {
            return null;
        }
        Bundle tabBundle = null;
        Settings settings = AppManager.getInstance().getSettings();
        if (settings == null || CollectionUtils.isEmpty(settings.getTabQuery())) {
            tabBundle = createDefaultBundle(checkedId);
        } else {
            Iterator<TabSetting> iterator = settings.getTabQuery().iterator();
            TabSetting tabSetting;
            while (iterator.hasNext()) {
                tabSetting = iterator.next();
                // The first setting with this position wins; later entries with the same position
                // are never looked at.
                if (tabSetting.getPosition() == checkedId) {
                    if (!isWebTab(tabSetting)) {
                        // A configured tab that is not a web tab is the app's own tab: no bundle.
                        return null;
                    } else {
                        tabBundle = new Bundle();
                        tabBundle.putString("template", tabSetting.getTemplate());
                        tabBundle.putString("query", tabSetting.getQuery());
                        return tabBundle;
                    }
                }
            }
            // Reached only when no setting matches this position.
            tabBundle = createDefaultBundle(checkedId);
        }
        return tabBundle;
    }

    /**
     * social 拼团 需要特殊处理,使用默认值
     */
    private static Bundle createDefaultBundle(int checkedId){
        Bundle tabBundle = null;
        // Every index but 2 gets null here.
        switch (checkedId) {
            case 2:
                tabBundle = new Bundle();
                tabBundle.putString("template", "WEB");
                tabBundle.putString("query", "{\"url\":\"http://groupbuy.example/#!/\"}");
                break;
        }
        return tabBundle;
    }

    private static boolean isWebTab(TabSetting tabSetting) {

        if (tabSetting == null) {
            return false;
        }
        String template = tabSetting.getTemplate();
        if (TextUtils.isEmpty(template)) {
            return false;
        } else if (template.equals("WEB") && !TextUtils.isEmpty(tabSetting.getQuery())) {
            return true;
        } else {
            return false;
        }
    }

}
