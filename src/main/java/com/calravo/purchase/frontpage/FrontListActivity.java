/*
 * Shows a pull-to-refresh list whose data and paging are driven by FrontListPresenter, with this
 * activity acting as the presenter's view. Setup runs in order: initViews finds the views and
 * hands the empty view to the presenter, setViewListener wires refresh, backward-position, scroll
 * and top-bar listeners, and process sets the title and asks for the first load. After that,
 * pulling from the top calls reloadList and reaching the backward position calls checkRefresh. A
 * ScrollTracker subclass shares the page's scroll events and is reset on resume and notified on
 * pause.
 */
package com.calravo.purchase.frontpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.FooterViewHelper;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.statistic.ScrollTracker;
import com.calravo.core.utils.log.Logger;

public class FrontListActivity extends BaseMVPActivity implements SharedPreferences
        .OnSharedPreferenceChangeListener, PullToRefreshBase.OnBackWardPositionVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView>, FrontListPresenter.FrontListView {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private EmptyView emptyView;
    private View lastPageView = null;
    private View headerView = null;
    /**
     * Built with the activity, but it only reaches the presenter when buildPageName runs, so it
     * must not build page names before a presenter exists.
     */
    private ListPageStatistic scrollListener = new ListPageStatistic();

    /**
     * Set content view.
     */
    @Override
    protected int setContentView() {

        return R.layout.brand_item_activity;
    }

    @Override
    protected void initViews() {

        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        // Reset before the presenter gets the empty view, so it starts from a clean state.
        emptyView.reset();
        ((FrontListPresenter) getPresenter()).setEmptyView(emptyView);

        refreshListView = (PullToRefreshListView) mViewFinder.find(R.id.pullToRefreshListView_brandItem);
        listView = refreshListView.getRefreshableView();
        // Refresh is only offered from the top; loading further pages relies on the
        // backward-position callback instead.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Preference changes arrive at onSharedPreferenceChanged, which does nothing with them.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void setViewListener() {
        refreshListView.setOnRefreshListener(this);
        refreshListView.setBackWardPosition(4);
        refreshListView.setOnBackWardPositionVisibleListener(this);
        // Reads the event prefix from the presenter's model, so the presenter must already be
        // created here.
        initScrollListener(refreshListView);

        /*
        topBarView每个界面的默认左右事件
         */
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemplateUtils.goMainPage();
            }
        });
    }

    @Override
    protected void process() {
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE);
        // set TopBar
        Intent intent = getIntent();
        if (intent != null) {
            // setTitle ignores a missing or empty "textTitle" extra and leaves the existing title
            // in place.
            setTitle(intent.getStringExtra("textTitle"));
        }
        ((FrontListPresenter) getPresenter()).initList(true);
    }

    @Override
    public ListView getListView() {
        return this.listView;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }



    @Override
    public boolean isInvalid() {
        // Reports the view as invalid as soon as finish has begun, not only once it is destroyed.
        return this.isFinishing();
    }

    @Override
    public void onRefreshComplete() {
        refreshListView.onRefreshComplete();
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {

    }

    @Override
    public void setHeaderView(View headerView) {
        // Only the first header is attached; later calls are ignored because the field is never
        // cleared.
        if (this.headerView == null) {
            this.headerView = headerView;
            listView.addHeaderView(this.headerView);
        }
    }

    @Override
    public void addLastPageView(View pageView) {
        if (this.lastPageView == null) {
            // A null argument gets a default footer labelled with the footer_zdm string.
            if (pageView == null) {
                String lableStr = CalravoApplication.getAppContext().getString(R.string.footer_zdm);
                this.lastPageView = FooterViewHelper.createFooterView(this, this.listView, lableStr);
            } else {
                this.lastPageView = pageView;
            }
            // The footer is attached at most once until clearList clears the field.
            listView.addFooterView(this.lastPageView);
            Logger.log("Front[FrontListActivity]", "======addLastPageView");
        }
    }

    @Override
    public void clearList() {
        // Only the footer is removed; clearing the field lets the next addLastPageView attach a
        // fresh one. Adapter data is left untouched.
        if (lastPageView != null) {
            listView.removeFooterView(lastPageView);
            lastPageView = null;
        }
    }

    @Override
    public View getHeaderView() {
        return this.headerView;
    }

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return uiDelegate();
    }

    /**
     * Subclasses can override this hook and uiDelegate to supply their own presenter and view.
     */
    protected FrontListPresenter newPresenter() {
        return new FrontListPresenter(this);
    }

    protected FrontListPresenter.FrontListView uiDelegate() {
        return this;
    }

    @Override
    public void setAdapter(BaseAdapter adapter, int column) {
        // The column argument is not used; the list always shows a single column.
        listView.setAdapter(adapter);
    }

    @Override
    public int getCategoryId() {
        return 0;
    }

    @Override
    public void setColumnCount(int currentPage) {
        // The value is passed straight to the scroll tracker, which uses it in its page names.
        scrollListener.setColumnCount(currentPage);
    }



    @Override
    public void setScrollStatisticsEnabled(boolean enabled) {

    }

    @Override
    public void setEventKeyPrefix(String prefix) {

    }

    @Override
    public void showCount(String count) {

    }

    @Override
    public void setPrimaryBackgroundColor(int color) {

    }

    @Override
    public void showGroup(Group group) {

    }

    /**
     * Each completed pull-from-top gesture triggers a full reload through the presenter.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ((FrontListPresenter) getPresenter()).reloadList();
    }

    /**
     * The presenter decides whether another page should load.
     */
    @Override
    public void onBackWardPositionVisible() {

        ((FrontListPresenter) getPresenter()).checkRefresh();
    }

    @Override
    public void showErrorView(View errorView, int errorCode) {
    }

    @Override
    public void addScrollListener(AbsListView.OnScrollListener listener) {
    }

    @Override
    public int getHeaderViewsCount() {
        return this.listView.getHeaderViewsCount();
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            topBarView.getMiddleView().setTopBarTitle(title);
        }
    }

    @Override
    public void setSecondaryBackgroundColor(int color) {
    }

    @Override
    public void removeScrollListener(AbsListView.OnScrollListener listener) {
    }

    private void initScrollListener(PullToRefreshListView gridView) {
        // The tracker's event prefix comes from the presenter's model and is set before the
        // tracker is attached.
        scrollListener.setEventKeyPrefix(
                ((FrontListPresenter) getPresenter()).getModel().getUmengStatPvEvent(-1));
        attachScrollListener(gridView, scrollListener);
    }

    private void attachScrollListener(PullToRefreshListView gridView, AbsListView.OnScrollListener listener) {
        // When the empty view offers a delegate scroll listener, the tracker joins it and the
        // delegate becomes the list's scroll listener, so both receive scroll events. Otherwise
        // the tracker is attached directly.
        if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
            emptyView.getDelegateScrollListener().addScrollListener(listener);
            emptyView.setListView(getListView());
            gridView.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
            gridView.setOnScrollListener(scrollListener);
        }
    }

    private class ListPageStatistic extends ScrollTracker {
        @Override
        public String buildPageName(int column, int itemCount) {
            // Page names come from the presenter, built from the column and the item count.
            return ((FrontListPresenter) getPresenter()).buildStatUrl(column, itemCount);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scrollListener != null) {
            // The tracker is notified each time the page is paused.
            scrollListener.onPageVisible();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scrollListener != null) {
            // Scroll state starts afresh on every resume, so counts from an earlier visit are not
            // carried over.
            scrollListener.resetScrollState();
        }
    }
}
