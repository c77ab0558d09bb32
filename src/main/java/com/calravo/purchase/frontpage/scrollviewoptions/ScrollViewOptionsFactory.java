/*
 * Maps a template name to a new options instance, one per call. The category-style templates get
 * CategoryOptions with a type code and pinning off. BRAND and ZDMNEWEST share
 * TodayBuyScrollViewOptions, and the six JKJ names share JkjScrollViewOptions. Anything else,
 * including null, falls back to BrandInfoOptions.
 */
package com.calravo.purchase.frontpage.scrollviewoptions;

import com.calravo.core.utils.log.Logger;

/**
 * ScrollViewOptions 的工厂
 */
public class ScrollViewOptionsFactory {

    /**
     * Builds CategoryOptions for a numeric type code and sets pinning explicitly.
     */
    private CategoryOptions createCategoryOptions(int type, boolean pinned){
        CategoryOptions options = new CategoryOptions(type);
        options.setPinned(pinned);
        return options;
    }

    /**
     * The constant is always the receiver of equals, so a null template simply matches nothing and
     * reaches the fallback.
     */
    public BaseScrollViewOptions createScrollOptions(String template) {
        Logger.debug("Front[ScrollViewOptionsFactory]","Current template-->"+template);
        if("BRANDINFO".equals(template))
            return new BrandInfoOptions();
        if("BRAND".equals(template))
            return new TodayBuyScrollViewOptions();
        if("CATEGORY_V3".equals(template))
            return createCategoryOptions(1001,false);
        if("CATEGORYDETAIL_V3".equals(template))
            return createCategoryOptions(2001,false);
        if("SEARCH_V3".equals(template))
            return createCategoryOptions(3001,false);
        if("SEARCH".equals(template))
            return createCategoryOptions(4001,false);
        if("ZDMNEWEST".equals(template))
            return new TodayBuyScrollViewOptions();
        if("JKJ".equals(template) || "JKJ_NEW_ALL".equals(template) || "JKJ_GIRL".equals(template) || "JKJ_RANK".equals(template) || "JKJ_EXPOSURE".equals(template) || "JKJ_EXCLUSIVE".equals(template))
            return new JkjScrollViewOptions();
        if("BRANDLIST".equals(template))
            return new BrandListOptions();

        return new BrandInfoOptions();
    }
}
