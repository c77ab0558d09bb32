/*
 * Fragment that shows the banner pager and acts as its own BannerView. The content view is
 * inflated once and cached in rootView. On that first inflation it finds the pager, registers
 * itself with the presenter, and asks the presenter to bind the list and type fields. Those fields
 * start as null and -1, and bindBanners returns at once for a null or empty list.
 */
package com.calravo.purchase.galleryviewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.MessureViewPager;

import java.util.ArrayList;

public class GalleryViewPagerFragment extends BaseCoreMVPFragment implements BannerView {

    private MessureViewPager viewPager;
    private ArrayList<Object> mList;
    private int mHomeViewPagerType = -1;

    @Override
    protected RefreshablePage getPageView() {
        return getBannerView();
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * These protected hooks let a subclass supply another presenter or view; createPresenter and
     * getPageView only delegate to them.
     */
    protected BannerPresenter newPresenter() {
        return new BannerPresenter();
    }

    protected BannerView getBannerView() {
        return this;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.shoplist_banner, container, false);
            setupBanner();
        }
        return rootView;
    }

    private void setupBanner() {
        viewPager = (MessureViewPager) rootView.findViewById(R.id.bannerViewPager);
        ((BannerPresenter) getPresenter()).setView(this);
        ((BannerPresenter) getPresenter()).bindBanners(mList, mHomeViewPagerType);
    }

    @Override
    public MessureViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Returns 0, and the other page hooks are empty, because the layout comes from
     * createContentView.
     */
    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }
}
