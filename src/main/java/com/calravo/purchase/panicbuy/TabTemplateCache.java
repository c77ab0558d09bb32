/*
 * Process-wide cache of the template names of the secondary navigation banners, which tabs use to
 * turn their own template into a 1-based position for analytics keys. The list is static, so every
 * holder of the lazily created instance shares it. saveTemplates replaces its contents and
 * clearTemplates empties it.
 */
package com.calravo.purchase.panicbuy;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.app.model.TabItemBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时抢购二级导航缓存
 *
 */
public class TabTemplateCache {
    private TabTemplateCache() {
    }

    private static TabTemplateCache instance;

    public static TabTemplateCache getInstance() {
        if (instance == null) {
            instance = new TabTemplateCache();
        }

        return instance;
    }

    private static List<String> templates;

    public void saveTemplates(ArrayList<TabItemBanner> itembanners) {
        // A null or empty banner list leaves the previous templates in place. Null beans are
        // skipped, so the entries after them move up one position.
        if (!CollectionUtils.isEmpty(itembanners)) {
            if (templates == null) {
                templates = new ArrayList<String>();
            } else {
                templates.clear();
            }

            for (int i = 0; i < itembanners.size(); i++) {
                TabItemBanner bean = itembanners.get(i);
                if (bean != null) {
                    templates.add(bean.getTemplate());
                }
            }
        }

    }

    /**
     * 栏目切换清空
     */
    public void clearTemplates() {
        if (templates != null) {
            templates.clear();
        }
    }

    /**
     * 
     * 根据template获取在list中的索引（从1开始，未找到时返回1）
     * 
     * @param template
     * @return
     */
    public static int indexOfTemplate(String template) {
        if (templates != null) {
            for (int i = 0; i < templates.size(); i++) {
                if (templates.get(i) != null && templates.get(i).equals(template)) {
                    // Positions start at 1. With templates [A, B], B yields 2, while an unknown
                    // template or a missing list yields 1, the same as A.
                    return i+1;
                }
            }
        }
        return 1;

    }
}
