/*
 * Maps a template string from the server to a fresh list options object, configuring some of them
 * before returning. Each call builds a new instance and the factory keeps no state. Templates that
 * match no branch, including null, get a BrandDetailPage.
 */
package com.calravo.purchase.frontpage.brand;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.panicbuy.tab.PanicBuyBrandsTab;
import com.calravo.purchase.panicbuy.tab.PanicBuyInterestingTab;

public class ListViewOptionsFactory {

    public ListViewOptions create(String template) {
        Logger.debug("Front[ListViewOptionsFactory]", "[ListViewOptions]Current template-->" + template);
        ListViewOptions listViewOptions;
        // Each comparison puts the literal first, so a null template falls through every branch to
        // the final else.
        if ("BRANDINFO".equals(template) || "AFP_PRODUCT".equals(template)) {
            listViewOptions = createBrandDetail();
        } else if("CATEGORY_V3".equals(template)) {
            // The four category templates share CategoryListFragment and differ in the list type
            // passed on and in whether load-more is enabled, which only the two search templates
            // turn on.
            listViewOptions = createCategory(1001, false);
        } else if("CATEGORYDETAIL_V3".equals(template)) {
            listViewOptions = createCategory(2001, false);
        }  else if("SEARCH_V3".equals(template)) {
            listViewOptions = createCategory(3001, true);
        }  else if("SEARCH".equals(template)) {
            listViewOptions = createCategory(4001, true);
    }else if ("JKJ".equals(template) || "JKJ_NEW_ALL".equals(template)) {
            // All JKJ variants use BuyListOptions; the stored template name drives its statistics
            // keys, and JKJ_NEW_ALL is stored as plain JKJ.
            listViewOptions = createBuyList();
            listViewOptions.setTemplateName("JKJ");
        } else if ("JKJ_RANK".equals(template)) {
            listViewOptions = createBuyList();
            listViewOptions.setTemplateName("JKJ_RANK");
        } else if ("JKJ_EXPOSURE".equals(template)) {
            listViewOptions = createBuyList();
            listViewOptions.setTemplateName("JKJ_EXPOSURE");
        } else if ("JKJ_EXCLUSIVE".equals(template)) {
            listViewOptions = createBuyList();
            listViewOptions.setTemplateName("JKJ_EXCLUSIVE");
        } else if ("ZDMNEWEST".equals(template)) {
            listViewOptions = createTodayBuy();
        } else if ("MSSHOPSPECIAL".equals(template) || "SPECIALLIST2".equals(template)  ||  "SPECIALLIST1".equals(template)  ||  "ZDMPICKEDBANNERS".equals(template)){
        	listViewOptions = createSpecialShop();
        } else if ("LEVELSPECIALLIST".equals(template)) {
            listViewOptions = createLevelSpecial();
        } else if ("HOME_CUSTOM_SEC".equals(template)) {
            // HOME_CUSTOM_SEC reuses the level special options without further setup.
            listViewOptions = createLevelSpecial();
        } else if ("BRAND".equals(template)) {
            listViewOptions = createBrand();
        } else if ("FASHION".equals(template)) {
            listViewOptions = createFashion();
        } else if ("SECKILL".equals(template)) {
            listViewOptions = createSeckill();
        } 	else if("SECKILL_INTERESTING".equals(template)) {
            listViewOptions = createPanicBuyInteresting();
        } else if("SECKILL_BRANDSTHEME".equals(template)) {
            listViewOptions = createSeckillBrands();
        }   else {
            // Unknown templates share the same fallback as BRANDINFO and AFP_PRODUCT.
            listViewOptions = createBrandDetail();
        }
        return listViewOptions;
    }

    private ListViewOptions createSeckillBrands() {
        return new PanicBuyBrandsTab();
    }

    private ListViewOptions createSpecialShop() {
        return new SpecialShopTabList();
    }
    
    private ListViewOptions createPanicBuyInteresting() {
        return new PanicBuyInterestingTab();
    }

    private ListViewOptions createSeckill() {
        return new SeckillTabList();
    }
    
    private ListViewOptions createLevelSpecial() {
        return new LevelSpecialListOptions();
    }

    private ListViewOptions createFashion() {
        return new FashionListFragment();
    }

    private ListViewOptions createBrand() {
        return new BrandListPage();
    }

    private ListViewOptions createTodayBuy() {
        return new TodayBuyTabList();
    }

    private ListViewOptions createBuyList() {
        BuyListOptions options = new BuyListOptions();
        // Buy lists load more pages on scroll and start in one column; a later list or grid group
        // can still change the count through applyListMode.
        options.setLoadMoreEnabled(true);
        options.setColumns(1);
        return options;
    }

    private ListViewOptions createCategory(int page,boolean isShowTotalBtn) {
        Logger.info("Front[ListViewOptionsFactory]", "createCategoryViewOptions, page-->" + page);
        CategoryListFragment fashionCategoryList = new CategoryListFragment();
        fashionCategoryList.setListType(page);
        // The isShowTotalBtn flag is stored as the load-more setting, so it decides whether the
        // category list pages further.
        fashionCategoryList.setLoadMoreEnabled(isShowTotalBtn);
        return fashionCategoryList;
    }

    /**
     * Returns the concrete type so the fallback branch and the brand info templates share one
     * builder.
     */
    private BrandDetailPage createBrandDetail() {
        Logger.info("Front[ListViewOptionsFactory]", "createBrandInfo");
        return new BrandDetailPage();
    }
}
