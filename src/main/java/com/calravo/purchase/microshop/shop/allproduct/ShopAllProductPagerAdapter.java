/*
 * Builds the tabbed pages of a shop's product list, one ShopAllProductSortFragment per title, four
 * by default. getItem packs the shop, tracking, category, sort and search settings into each new
 * fragment's arguments. instantiateItem then hands each page the shared header scroll listener and
 * its position. setPrimaryItem records the page currently shown. The search setters and the header
 * listener only reach a page if they are set before that page is first created.
 */
package com.calravo.purchase.microshop.shop.allproduct;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.mhvp.HeaderScrollListener;
import com.calravo.purchase.app.view.mhvp.MagicHeaderViewPager;
import com.calravo.purchase.app.view.mhvp.PageHeaderAware;
import com.calravo.purchase.app.view.mhvp.PagerHeaderProvider;
import com.calravo.purchase.microshop.bean.response.ShopCategory;
import com.calravo.purchase.microshop.bean.response.ShopCategoryGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 宝贝列表
 */
public class ShopAllProductPagerAdapter extends FragmentPagerAdapter implements PagerHeaderProvider {

    /**
     * Kept separately from the superclass so clearFragments can walk every fragment this manager
     * holds.
     */
    private FragmentManager fragmentManager;
    private int staticId;
    private String shopId;
    private int totalNum;
    private String trackId;
    /**
     * Tab titles; their count is the page count, and the third constructor can replace them.
     */
    private String[] titles = {"人气", "销量", "最新", "价格"};
    /**
     * Position to the last fragment getItem built for it; a later call for the same position
     * overwrites the entry.
     */
    private Map<Integer, ShopAllProductSortFragment> fragmentMap = new HashMap<Integer, ShopAllProductSortFragment>();
    /**
     * Sort value passed to every page, but only when type is 5; otherwise each page gets its own
     * sort from its position.
     */
    private int sort;
    private int type;

    @Override
    public void setHeaderViewPager(HeaderScrollListener headerViewPager) {
        // Only pages instantiated after this call receive the listener, because instantiateItem
        // reads this field.
        this.headerViewPager = headerViewPager;
    }

    /**
     * Leaves titles at the four defaults and sort and type at 0, so getItem gives page n the sort
     * n + 1.
     */
    public ShopAllProductPagerAdapter(FragmentManager fm, String shopId, String trackId, int static_id, int totalNum) {
        super(fm);
        this.fragmentManager = fm;
        this.shopId = shopId;
        this.trackId = trackId;
        this.staticId = static_id;
        this.totalNum = totalNum;
    }


    private HeaderScrollListener headerViewPager;

    /**
     * The header pager is stored as the HeaderScrollListener that instantiateItem passes on to
     * each page.
     */
    public ShopAllProductPagerAdapter(FragmentManager fm, String shopId, String trackId, int static_id, int totalNum, MagicHeaderViewPager headerViewPager) {
        super(fm);
        this.fragmentManager = fm;
        this.shopId = shopId;
        this.trackId = trackId;
        this.staticId = static_id;
        this.totalNum = totalNum;
        this.headerViewPager = headerViewPager;
    }

    /**
     * Chains to the five-argument constructor for the shared fields, then sets titles, sort, type
     * and the category sources that updateCategoryId reads.
     */
    public ShopAllProductPagerAdapter(FragmentManager fm, String shopId, String trackId, int static_id, int category, ShopCategoryGroup group, ArrayList<ShopCategory> categoryList, int sort, int type, int totalNum, String[] titles) {
        this(fm, shopId, trackId, static_id, totalNum);
        this.titles = titles;
        this.sort = sort;
        this.type = type;
        this.shopCategoryGroup = group;
        this.categoryList = categoryList;
        Logger.info("AllPagerAdapter构造方法!");
    }

    /**
     * Written by updateCategoryId just before each page is built. It keeps its last value when
     * neither category source applies.
     */
    private int categoryId;

    private ShopCategoryGroup shopCategoryGroup;
    private ArrayList<ShopCategory> categoryList;


    /**
     * 是否使用搜索数据源
     */
    private boolean useSearchDataSource;

    /** 搜索名称 */
    private String searchKeyword;

    /**
     * 是否使用搜索数据源
     * @param useSearchDataSource
     */
    public void setUseSearchDataSource(boolean useSearchDataSource) {
        this.useSearchDataSource = useSearchDataSource;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    @Override
    public Fragment getItem(int position) {
        // Must run first so the category argument below belongs to this position.
        updateCategoryId(position);
        Logger.info("getItem-->方法执行!mCategoryId-->" + categoryId + ",SORT-->" + sort + ",mShop_id-->" + shopId + ",mType-->" + type + ",position-->" + position);
        Fragment fragment = null;
        // A new fragment on every call. FragmentPagerAdapter calls getItem only when it has no
        // fragment stored for the position, so settings changed later do not reach pages that
        // already exist.
        ShopAllProductSortFragment fragmentLabelProduct = new ShopAllProductSortFragment();
        fragmentMap.put(position, fragmentLabelProduct);
        fragment = fragmentLabelProduct;
        Bundle arguments = new Bundle();
        arguments.putString("shopId", shopId);
        // Type 5 gives every page the same sort field. Otherwise the tab index is shifted by one,
        // for example position 3 (the fourth tab) sends sort 4.
        if (type == 5) {
            arguments.putInt("sort", sort);
        } else {
            arguments.putInt("sort", position + 1);
        }
        arguments.putString("trackId", trackId);
        arguments.putInt("static_id", staticId);
        arguments.putInt("totalNum", totalNum);
        arguments.putInt("category", categoryId);
        arguments.putInt("type", type);
        arguments.putBoolean("USE_SEARCH_DATA_SOURCE", useSearchDataSource);
        arguments.putString("SEARCH_KEY_WORD", searchKeyword);
        arguments.putInt("fragment_position", position);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Position 0 stands for the whole group and later positions for single categories, offset by
     * one. For example, index 2 reads categoryList.get(1). categoryList must then hold at least
     * index entries.
     */
    private void updateCategoryId(int index) {
        if (index == 0 && shopCategoryGroup != null) {
            categoryId = shopCategoryGroup.getId();
        } else {
            if (index > 0 && !CommonUtils.isListEmpty(categoryList)) {
                categoryId = categoryList.get(index - 1).getId();
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every page this adapter creates must implement PageHeaderAware, or this cast throws.
        PageHeaderAware fragment = (PageHeaderAware) super.instantiateItem(container, position);
        if (headerViewPager != null) {
            // The page position is passed as the header offset.
            fragment.setHeaderPosition(headerViewPager, position);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }


    public void clearFragments() {
        // Each non-null fragment known to the manager is removed in its own committed transaction;
        // null slots are skipped.
        for (int i = fragmentManager.getFragments().size() - 1; i >= 0; i--) {
            Fragment fragment = fragmentManager.getFragments().get(i);
            if (fragment != null) {
                FragmentTransaction fragTrans = fragmentManager.beginTransaction();
                fragTrans.remove(fragment).commit();
            }
        }
    }

    /**
     * Written on each setPrimaryItem call; it is null until the pager first sets a primary item.
     */
    public Fragment currentFragment;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Assumes every page object is a ShopAllProductSortFragment, which holds for fragments
        // built by getItem.
        ShopAllProductSortFragment fragment = (ShopAllProductSortFragment) object;
        currentFragment = fragment;
        super.setPrimaryItem(container, position, object);
    }

    public Map<Integer, ShopAllProductSortFragment> getFragmentMap() {
        return fragmentMap;
    }
}
