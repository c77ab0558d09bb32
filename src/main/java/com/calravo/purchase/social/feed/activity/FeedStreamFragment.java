/*
 * Shows a social feed page: a pull-to-refresh frame holds a header of an unread-notice view and
 * banner views above a tab indicator and a ViewPager with one bottom fragment per feed tag, all
 * under a ScrollableLayout. A FeedListPresenter is built with this fragment as its view callback,
 * and onActivityCreated starts the first refreshFeeds call. When the presenter calls hideLoading,
 * the previous bottom fragments are removed, the header is rebuilt from the presenter's topic
 * info, and setupTabs creates new fragments for the tag list. Pull-to-refresh, load-more,
 * reappearance and throttled scroll events are passed back to the presenter. The page listener
 * reads the fragments and tagList fields, which hideLoading and setupTabs replace on each load.
 */
package com.calravo.purchase.social.feed.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.recycler.LoadMoreScrollListener;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.GroupView.BannerGroupViewFactory;
import com.calravo.purchase.frontpage.DefaultFrontPage;
import com.calravo.purchase.social.bean.FeedTagData;
import com.calravo.purchase.social.feed.adapter.FeedPagerAdapter;
import com.calravo.purchase.social.feed.adapter.FeedTabNavigator;
import com.calravo.purchase.social.feed.baseview.ScrollAbleFragment;
import com.calravo.purchase.social.feed.baseview.ScrollableLayout;
import com.calravo.purchase.social.feed.presenter.FeedListPresenter;
import com.calravo.purchase.social.feed.view.FooterLoadingView;
import com.calravo.purchase.social.feed.view.HotTopicItemView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;
import com.calravo.tabindicator.magicIndicator.MagicIndicator;
import com.calravo.tabindicator.magicIndicator.ViewPagerHelper;
import com.calravo.tabindicator.magicIndicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

public class FeedStreamFragment extends BaseCoreMVPFragment implements
        LoadMoreScrollListener.LoadMoreListener,
        FeedListPresenter.ListView2,
        PtrHandler {

    private PtrSlotFrameLayout ptrFrame;
    private LinearLayoutManager layoutManager;
    private FooterLoadingView footerLoadingView;
    private EmptyView emptyView;
    private LinearLayout headerLayout;
    private ScrollableLayout scrollableLayout;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Holds the fragments last placed in the pager through the child fragment manager; setupTabs
     * replaces the list, and the next hideLoading removes these fragments.
     */
    private ArrayList<ScrollAbleFragment> bottomFragments = new ArrayList<>();

    @Override
    protected RefreshablePage getPageView() {
        return getViewCallback();
    }

    @Override
    protected Presenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Overridable factory; createPresenter and getPageView both go through buildPresenter and
     * getViewCallback, so a subclass can swap the presenter or the callback here.
     */
    protected FeedListPresenter buildPresenter() {
        return new FeedListPresenter(true, getViewCallback());
    }

    protected FeedListPresenter.ListView2 getViewCallback() {
        return this;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the layout is inflated; setLoading skips the call while this field is
        // still null.
        footerLoadingView = new FooterLoadingView(getActivity());
        return inflater.inflate(R.layout.social_recyclerview_basic_all_content, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
        // The go-to-top button below scrolls through this manager.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ((FeedListPresenter) getPresenter()).setEmptyView(emptyView);
        headerLayout = (LinearLayout) viewHelper.findView(R.id.header_layout);
        ptrFrame = (PtrSlotFrameLayout) viewHelper.findView(R.id.store_house_ptr_frame);
        // This fragment decides when a pull may start (checkCanDoRefresh) and what a pull does
        // (onRefreshBegin).
        ptrFrame.setPtrHandler(this);
        magicIndicator = (MagicIndicator) viewHelper.findView(R.id.magicIndicator);
        scrollableLayout = (ScrollableLayout) viewHelper.findView(R.id.scrollableLayout);
        viewPager = (ViewPager) viewHelper.findView(R.id.viewpager);

        // The button scrolls to position 0 and hides itself; onDirectionChanged makes it visible
        // again.
        emptyView.getGoPageTopBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutManager.scrollToPosition(0);
                emptyView.getGoPageTopBtn().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first feed load starts only once the activity exists, when the views found in
        // onViewCreated are already in place for hideLoading.
        super.onActivityCreated(savedInstanceState);
        ((FeedListPresenter) getPresenter()).refreshFeeds();
    }

    /**
     * Rebuilds the page after each feed load: old bottom fragments are dropped, the header is
     * filled again from the topic info, then the tabs are recreated.
     */
    @Override
    public void hideLoading() {
        if (bottomFragments.size() != 0) {
            FragmentManager fm = getChildFragmentManager();
            // Each removal is its own transaction, committed even after state is saved; order runs
            // from last to first.
            for (int i = bottomFragments.size() - 1; i >= 0; i--) {
                fm.beginTransaction().remove(bottomFragments.get(i)).commitAllowingStateLoss();
            }
            // Flushes the removals at once, so they finish before setupTabs gives a new adapter
            // the same child fragment manager.
            fm.executePendingTransactions();

        }
        // The header is cleared first, so repeated loads do not stack a second notice or second
        // set of banners.
        headerLayout.removeAllViews();
        // The notice is shown only when topic info exists, it has an unread notice, and that
        // notice's count is not 0.
        if (((FeedListPresenter) getPresenter()).getTopicInfo() != null
                && ((FeedListPresenter) getPresenter()).getTopicInfo().getUnReadNotice() != null
                && ((FeedListPresenter) getPresenter()).getTopicInfo().getUnReadNotice().getCount() != 0) {
            // Kept in a field so updateUnread can later remove exactly this view.
            hotTopicView = new HotTopicItemView(getActivity());
            hotTopicView.updateSummary(((FeedListPresenter) getPresenter()).getTopicInfo().getUnReadNotice());
            headerLayout.addView(hotTopicView);
        }
        // One view per ad entry is built; null results are skipped, so the header may hold fewer
        // banners than ads.
        for (View view : new BannerGroupViewFactory<>().createViews(getActivity(),
                ((FeedListPresenter) getPresenter()).getTopicInfo().getAdList(), new DefaultFrontPage())) {
            if (view != null) {
                headerLayout.addView(view);
            }
        }

        // Stored in a field because the page listener looks up the selected tag's stat URL by
        // position.
        tagList = ((FeedListPresenter) getPresenter()).getTopicInfo().getTagList();
        setupTabs(viewPager, magicIndicator, scrollableLayout, tagList);
    }

    private HotTopicItemView hotTopicView;

    @Override
    public boolean hasMore() {
        return !isInvalid();
    }

    @Override
    public void onDirectionChanged(boolean visible) {
        // Drives the go-to-top button from scroll direction: visible shows it, otherwise it is
        // gone.
        emptyView.getGoPageTopBtn().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void showEmpty() {
        // Ends the pull-to-refresh animation when the presenter reports an empty result.
        ptrFrame.refreshComplete();
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void setLoading(boolean loading, boolean rightNow) {
        if (footerLoadingView != null) {
            footerLoadingView.setLoadingState(loading, rightNow);
        }
    }

    @Override
    public void refreshList() {
        // Forwards the refresh to each bottom fragment that is a FeedStreamBottomFragment; other
        // ScrollAbleFragment types are skipped.
        for (ScrollAbleFragment f : bottomFragments) {
            if (f instanceof FeedStreamBottomFragment) {
                ((FeedStreamBottomFragment) f).hideLoading();
            }
        }
    }

    @Override
    public void updateUnread() {
        // Drops the current notice view first; a new one is added only when the count is still not
        // 0.
        headerLayout.removeView(hotTopicView);
        if (((FeedListPresenter) getPresenter()).getTopicInfo().getUnReadNotice().getCount() != 0) {
            hotTopicView = new HotTopicItemView(getActivity());
            hotTopicView.updateSummary(((FeedListPresenter) getPresenter()).getTopicInfo().getUnReadNotice());
            // Index 0 puts the notice above the banners, the same order hideLoading builds.
            headerLayout.addView(hotTopicView, 0);
        }
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only while the scrollable layout is at its top, so pulling down in the
        // middle of the feed scrolls instead of refreshing.
        return scrollableLayout.isScrollTop();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ((FeedListPresenter) getPresenter()).refreshFeeds();
    }

    @Override
    public void onLoadMore() {
        ((FeedListPresenter) getPresenter()).loadFeeds();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the topic info is refreshed.
        if (!hidden) {
            ((FeedListPresenter) getPresenter()).refreshTopic();
        }
    }

    @Override
    public void onScrollThrottled(int start, int end) {
        ((FeedListPresenter) getPresenter()).trackStat(start, end);
    }

    @Override
    public void onScrollPosition(int chStat, int visibleItems, boolean flag) {


    }

    @Override
    public void onScrollDelta(RecyclerView view, int dx, int dy) {

    }

    private List<FeedTagData> tagList;
    private ArrayList<ScrollAbleFragment> fragments;
    /**
     * A single listener instance, so setupTabs can remove it before adding it again and never
     * registers it twice.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Event names are 1-based: position 0 sends "social_channel_1", the same name
            // setupTabs sends for the first tab.
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_channel_" + (position + 1));
            // Points the ScrollableLayout at the selected page's fragment, so its scrolling
            // follows the visible list.
            scrollableLayout.getHelper().setViewProvider(fragments.get(position));
            // Guards against a position past the end of tagList.
            if (tagList.size() > position)
                CalravoStat.uploadSessionEvent(tagList.get(position).getStatUrl(), "");

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void setupTabs(ViewPager viewPager, MagicIndicator magicIndicator, ScrollableLayout scrollableLayout, List<FeedTagData> tagList) {
        // Detached first, so swapping the adapter and calling setCurrentItem below fire no
        // selection event.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // With a null or empty tag list the method returns with the listener removed and the old
        // adapter left in the pager.
        if (tagList == null || tagList.size() == 0) {
            return;
        }
        for (int i = 0; i < tagList.size(); i++) {
            // One fragment per tag, built from the tag's query and its index; three tags give
            // fragments 0, 1 and 2 titled by each tag's top name.
            fragments.add(FeedStreamBottomFragment.newInstance(tagList.get(i).getQuery(), i));
            titles.add(tagList.get(i).getTopTagName());
        }
        viewPager.setAdapter(new FeedPagerAdapter(getChildFragmentManager(), fragments, titles));
        viewPager.setCurrentItem(0);
        // A single tab needs no indicator, so it is hidden; two or more tags show it.
        if (tagList.size() == 1) {
            magicIndicator.setVisibility(View.GONE);
        } else {
            magicIndicator.setVisibility(View.VISIBLE);
        }
        // Recorded so the next hideLoading removes exactly these fragments.
        bottomFragments = fragments;
        // Index 0 always exists here because the empty case returned above.
        scrollableLayout.getHelper().setViewProvider(fragments.get(0));
        // The first tab's event is sent by hand because the listener is not attached when page 0
        // is selected.
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "social_channel_1");
        setupIndicator(magicIndicator, titles);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    /**
     * Builds the tab strip from the titles and binds it to the same viewPager, so indicator and
     * pager follow each other.
     */
    private void setupIndicator(MagicIndicator magicIndicator, List<String> stringList) {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new FeedTabNavigator(getActivity(), stringList, viewPager));
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
