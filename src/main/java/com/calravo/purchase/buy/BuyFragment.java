/*
 * Shows a row of tabs over a ViewPager, with one page per tab in the tab list the presenter loads
 * from the server. The fragment creates a BuyPresenter with itself as the view. onViewCreated
 * gives the presenter the empty view and sets up the strip and pager, onActivityCreated starts the
 * first load, and the presenter answers with showData or showError. showData builds a
 * BuyPagerAdapter over the returned tabs and selects the tab whose template was last requested
 * through onEnter, and user tab selections are reported as analytics events keyed by the selected
 * tab's template.
 */
package com.calravo.purchase.buy;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.exception.BaseError;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.EmptyView;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.main.MainEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 获取服务端数据，展示Tab
 * 好价精选
 */
public class BuyFragment extends BaseCoreMVPFragment implements BuyPresenter.BuyView {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Starts empty rather than null, so template lookups and the reload check in onHiddenChanged
     * work before any data arrives; showData replaces it with the server's list, which the pager
     * adapter then holds as well.
     */
    private List<Banner> tabs = new ArrayList<>();
    /**
     * Template most recently requested through onEnter; showData reads it to pick the initial tab,
     * so a request made before the tabs load still takes effect once they arrive.
     */
    String template = "";
    int position;

    @Override
    protected RefreshablePage getPageView() {
        return getBuyView();
    }

    @Override
    protected Presenter createPresenter() {
        return createBuyPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zdm, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter needs the empty view before loadData runs in onActivityCreated, because
        // its load and result callbacks show or hide it.
        tabStrip = (PagerSlidingTabStrip) viewHelper.findView(R.id.zdm_tab);
        EmptyView emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
        ((BuyPresenter)getPresenter()).setEmptyView(emptyView);

        tabStrip.setTextSize(13);
        tabStrip.setTextColorResource(R.color.default_text);
        tabStrip.setSelectTextColor(getResources().getColor(R.color.color_red));
        tabStrip.setShouldScale(true);
        viewPager = (ViewPager) viewHelper.findView(R.id.zdm_viewpager);
        // Keeps up to two pages on each side of the current one alive instead of destroying and
        // recreating them while swiping.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((BuyPresenter)getPresenter()).loadData();
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    protected BuyPresenter createBuyPresenter() {
        return new BuyPresenter(getBuyView());
    }

    protected BuyPresenter.BuyView getBuyView() {
        return this;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ((BuyPresenter)getPresenter()).onHiddenChanged(hidden);
        // When the fragment becomes visible with no tabs yet, for example after a failed load or a
        // response without a tab list, the data is requested again.
        if (!hidden) {
           if (tabs != null && tabs.size() == 0) {
               ((BuyPresenter)getPresenter()).loadData();
           }
           refreshTabs();
        }
    }

    @Override
    public void showData(BuyResponse buyResponse) {
        // The response can arrive after the view or activity is gone, and the pager and strip must
        // not be touched then.
        if (isViewDestroyed() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A missing tab list leaves the current tabs and adapter as they are.
        if (buyResponse == null || buyResponse.getData() == null ||
                buyResponse.getData().getTabList() == null) {
            return;
        }

        tabs = buyResponse.getData().getTabList();
        // A new adapter is created on every successful load, so each reload rebuilds the pages
        // from the new list.
        BuyPagerAdapter adapter = new BuyPagerAdapter(getChildFragmentManager(), tabs);

        viewPager.setAdapter(adapter);
        tabStrip.setViewPagerWithOptimization(viewPager, 0.2f);
        // Selects the tab whose template matches the one stored by onEnter, or the first tab when
        // none matches.
        viewPager.setCurrentItem(getTabPosition(template));
        EventBus.getDefault().post(MainEvent.EVENT_BUY_LIST_DONE);
        tabStrip.setOnPageChangeListener(new OnTabPageChangeListener());
        refreshTabs();
    }

    @Override
    public void showError(BaseError error) {
        Logger.error(error.toString());
    }

    private void refreshTabs() {
    }

    /**
     * Only page selection is used: each newly selected page index is passed to trackTabSelected.
     */
    private class OnTabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            trackTabSelected(CalravoApplication.getAppContext(), arg0);
        }
    }

    @Override
    public void onEnter(Bundle properties) {
        super.onEnter(properties);
        // Without properties, the stored template and current tab stay unchanged.
        if(properties == null) {
            return;
        }
        template = properties.getString("template");
        position = getTabPosition(properties.getString("template"));
        // Before onViewCreated the pager does not exist yet; the stored template is then applied
        // later in showData.
        if(viewPager != null ) {
            viewPager.setCurrentItem(position);
        }
    }

    public int getTabPosition(String template) {
        return findTemplatePosition(template);
    }

    /**
     * Returns the index of the first tab whose template equals the argument, and 0 for a null or
     * empty template or no match. With tabs [ZDMNEWEST, ZDMRANK], "ZDMRANK" gives 1 and "OTHER"
     * gives 0.
     */
    private int findTemplatePosition(String template) {
        if (!TextUtils.isEmpty(template)) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getTemplate().equals(template)) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * The position indexes the tabs list set by showData; ZDMNEWEST maps to the event zdm_new,
     * ZDMRANK to zdm_top, and every other template to zdm_select.
     */
    public void trackTabSelected(Context context,int position){
        if (tabs.get(position).getTemplate().equals("ZDMNEWEST")) {
            UmengStat.trackEvent(context,"zdm_new");
        }  else if (tabs.get(position).getTemplate().equals("ZDMRANK")) {
            UmengStat.trackEvent(context,"zdm_top");
        }else {
            UmengStat.trackEvent(context,"zdm_select");
        }
    }
}
