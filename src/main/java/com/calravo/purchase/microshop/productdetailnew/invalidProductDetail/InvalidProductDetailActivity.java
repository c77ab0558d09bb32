/*
 * Shows a recommendation list under a fixed top bar, in a pull-to-refresh list whose pulling is
 * disabled. initViews builds the top bar, the list with its 63dp header and a placeholder adapter.
 * process then gives the presenter the empty view and asks for the first page. The presenter calls
 * back through the list-view methods: setAdapter installs the real adapter, addLastPageView adds a
 * single footer and clearList removes it. Reaching the backward position asks the presenter for
 * the next page, and scroll events go to the one listener set by addScrollListener.
 */
package com.calravo.purchase.microshop.productdetailnew.invalidProductDetail;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calravo.core.adapter.base.AdapterWrapper;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.view.mhvp.InnerListView;
import com.calravo.purchase.app.view.mhvp.PullToRefreshInnerListView;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.frontpage.FrontListPresenter;

public class InvalidProductDetailActivity extends BaseMVPActivity implements AbsListView.OnScrollListener, PullToRefreshBase.OnBackWardPositionVisibleListener, FrontListPresenter.FrontListView,InvalidProductDetailView{

    /**
     * 内部列表容器View
     */
    private InnerListView innerListView;

    /**
     * Wraps innerListView. With its mode set to DISABLED it is used only for the backward-position
     * callback and for scroll forwarding.
     */
    private PullToRefreshInnerListView pullRefreshListView;

    protected EmptyView emptyView;

    /**
     * 自定义的列表适配器
     */
    private BaseAdapter adapter;

    /**
     * The single listener set by addScrollListener. Each call replaces the previous one, and
     * scroll events reach it only while it is non-null.
     */
    private AbsListView.OnScrollListener scrollListener;

    /**
     * 头布局
     */
    private View headerView;

    @Override
    protected Presenter createPresenter() {
        return createPresenterInstance();
    }

    @Override
    protected RefreshablePage getUi() {
        return getUiView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_invalid_product_detail;
    }

    /**
     * Passes false as the tracked flag and this activity as the list view that the presenter binds
     * its adapter to. A subclass may override this to supply another presenter.
     */
    protected InvalidProductDetailPresenter createPresenterInstance(){
        return new InvalidProductDetailPresenter(false,this);
    }

    protected InvalidProductDetailView getUiView(){
        return this;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 空View
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);

        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBarView.getMiddleView().setTopBarTitle("失效商品");

        // 下拉刷新控件
        pullRefreshListView = (PullToRefreshInnerListView) mViewFinder.findView(R.id.pull_refresh_list_view);

        // Pulling is turned off. Position 4 is the backward position whose visibility calls
        // onBackWardPositionVisible to load the next page.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullRefreshListView.setBackWardPosition(4);
        pullRefreshListView.setOnBackWardPositionVisibleListener(this);
        innerListView = pullRefreshListView.getRefreshableView();
        innerListView.setDividerHeight(0);
        pullRefreshListView.setOnScrollListener(this);

        // The header is inflated with a null parent, so no layout params come from the XML root.
        // The next line sets them to full width and 63dp height.
        headerView = LayoutInflater.from(this).inflate(R.layout.invalid_product_header_view, null);
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(this, 63.0F)));

        // This must come before setAdapter, because ListView before API 19 throws if a header is
        // added after an adapter is set.
        innerListView.addHeaderView(headerView);
        // adapter is still null on the first pass, so ensureAdapter installs an AdapterWrapper(10)
        // placeholder until the presenter calls setAdapter.
        innerListView.setAdapter(ensureAdapter(adapter));
        innerListView.setHeaderDividersEnabled(false);

        new ViewFinder(headerView);
    }

    @Override
    protected void process() {
        super.process();
        ((InvalidProductDetailPresenter) getPresenter()).setEmptyView(emptyView);
        ((InvalidProductDetailPresenter) getPresenter()).requestRecommendList();
    }

    private BaseAdapter ensureAdapter(BaseAdapter adapter) {
        // A null argument yields a new AdapterWrapper of 10. Any other adapter is returned as is.
        return adapter == null ? new AdapterWrapper(10) : adapter;
    }

    @Override
    public boolean isInvalid() {
        return false;
    }

    @Override
    public void setAdapter(BaseAdapter adapter, int orientation) {
        // Keeps the adapter and shows it in the list. The orientation argument is applied as the
        // divider height in pixels.
        this.adapter=adapter;
        innerListView.setAdapter(adapter);
        innerListView.setDividerHeight(orientation);
    }

    @Override
    public void setHeaderView(View headerView) {

    }

    @Override
    public int getHeaderViewsCount() {
        return 0;
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {

    }

    @Override
    public void onRefreshComplete() {

    }

    /**
     * 尾布局
     */
    private View footerView;

    @Override
    public void addLastPageView(View view) {
        // Only the first non-null view becomes the footer. Later calls are ignored until clearList
        // sets footerView back to null.
        if(footerView == null && view != null){
            // On API 18 and below, the view is wrapped in a LinearLayout first. measure(0,0)
            // measures with an UNSPECIFIED spec, and the measured height becomes the list's
            // auto-completion offset.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                LinearLayout ll = new LinearLayout(this);
                ll.addView(view);
                ll.measure(0,0);
                innerListView.setContentAutoCompletionViewOffset(ll.getMeasuredHeight());
                innerListView.addFooterView(ll);
                footerView = ll;
            } else {
                view.measure(0,0);
                innerListView.setContentAutoCompletionViewOffset(view.getMeasuredHeight());
                innerListView.addFooterView(view);
                footerView = view;
            }
        }
    }

    @Override
    public void setColumnCount(int columnCount) {

    }

    @Override
    public void setEventKeyPrefix(String prefix) {

    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public void clearList() {
        // Removes only the footer and resets the offset and the custom empty-view height. The
        // adapter's data is left untouched, and with no footer nothing happens.
        if(footerView != null) {
            innerListView.removeFooterView(footerView);
            footerView = null;
            innerListView.setContentAutoCompletionViewOffset(0);
            innerListView.setCustomEmptyViewHeight(-1, 0);
        }
    }

    @Override
    public int getCategoryId() {
        return 0;
    }

    @Override
    public void setScrollStatisticsEnabled(boolean enabled) {

    }

    @Override
    public void showCount(String productCount) {

    }

    @Override
    public void setPrimaryBackgroundColor(int color) {

    }

    @Override
    public void setSecondaryBackgroundColor(int color) {

    }

    @Override
    public void showErrorView(View errorView, int id) {

    }

    @Override
    public void addScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.scrollListener=onScrollListener;
    }

    @Override
    public void showGroup(Group group) {

    }

    @Override
    public void removeScrollListener(AbsListView.OnScrollListener onScrollListener) {

    }

    // 列表滚动到回退位置时加载更多
    @Override
    public void onBackWardPositionVisible() {
        ((InvalidProductDetailPresenter) getPresenter()).refreshIfNeeded();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll callbacks from the pull-to-refresh view are passed on unchanged. With no listener
        // set, they are dropped.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public ListView getListView() {
        return innerListView;
    }
}
