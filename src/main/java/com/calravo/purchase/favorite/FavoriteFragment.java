/*
 * Shows one favourites list, goods or shops, in a pull-to-refresh ListView and acts as the
 * FavoriteView that its presenter drives. The page type given at construction picks
 * FavoriteProductPresenter for "goodsPage" and FavoriteShopPresenter otherwise. After the view is
 * created, the fragment finds its views, wires listeners, hides the bottom bar and asks the
 * presenter to load the first page. Pull-to-refresh, reaching the load-more position, item taps,
 * select-all and delete are forwarded to the presenter, which calls back enterEditMode,
 * exitEditMode, setDeleteCount and setSelectAllState. The fragment also relabels the host
 * activity's top-bar button to match edit mode whenever it becomes visible.
 */
package com.calravo.purchase.favorite;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.statistic.ScrollTracker;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 店铺收藏列表，商品收藏列表Fragment
 * 
 */
public class FavoriteFragment extends BaseCoreMVPFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnBackWardPositionVisibleListener,
        PullToRefreshBase.OnRefreshListener<ListView>, FavoritePresenter.FavoriteView {

    // 删除按钮
    private TextView rightButton;
    // "全选"，"取消全选"
    private TextView selectAllLabel;
    // "全选"点击区域
    private View selectAllArea;
    // 全选图标
    private ImageView selectAllIcon;

    // 底部总价
    private View totalPriceView;
    // 底部总价标签
    private View totalPriceLabel;
    /**
     * Bottom bar that holds select-all and delete; it is visible only in edit mode.
     */
    private RelativeLayout deleteLayout;

    private PullToRefreshListView pullToRefreshList;
    private ListView listView;

    /**
     * This fragment's current label for the activity's top-bar button, "编辑" or "完成". It is
     * reapplied on resume and when the fragment is unhidden, because both fragments share one
     * button.
     */
    private String rightButtonText = "编辑";
    /**
     * 统计使用
     */
    private class StatScrollTracker extends ScrollTracker {
        @Override
        public String buildPageName(int firstPos, int lastPos) {
            return ((FavoritePresenter) getPresenter()).buildStatistic(firstPos, lastPos);
        }
    }

    private StatScrollTracker scrollListener = new StatScrollTracker();
    private String pageType;

    EmptyView emptyView;
    /**
     * Set only when the fragment is attached to a FavoriteActivity; onResume and the edit-mode
     * methods use it to reach the top bar.
     */
    private FavoriteActivity activity;
    private CustomTextView failTextView;
        
    // 该Fragment对应的Callback为自身
    @Override
    protected RefreshablePage getPageView() {
        return getViewCallback();
    }

    @Override
    protected Presenter createPresenter() {
        return buildPresenter();
    }

    /**
     * With no page type given, buildPresenter falls through to the shop presenter.
     */
    public FavoriteFragment(){
        
    }
    
    public FavoriteFragment(String pageType){
        this.pageType = pageType;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FavoriteActivity) {
            this.activity = (FavoriteActivity) activity;
        }
    }


    /**
     * 构建FavoritePresenter
     */
    protected FavoritePresenter buildPresenter() {
        // Any pageType other than "goodsPage", null included, yields the shop presenter.
        if ("goodsPage".equals(pageType)) {
            return new FavoriteProductPresenter(this);
        } else {
            return new FavoriteShopPresenter(this);
        }
    }


    protected FavoritePresenter.FavoriteView getViewCallback() {
        return this;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, null);
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initViews hands the empty view to the presenter, bindListeners needs
        // the views it found, and resetBottomBar starts the first load through initPage, which
        // uses that empty view.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        bindListeners();
        resetBottomBar();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        viewHelper.findView(R.id.topBarView);
        selectAllArea = viewHelper.findView(R.id.selected_all_click_area);
        rightButton = (TextView) viewHelper.findView(R.id.right_button);
        selectAllLabel = (TextView) viewHelper.findView(R.id.selected_all_label);
        selectAllIcon = (ImageView) viewHelper.findView(R.id.selected_all);

        totalPriceView = viewHelper.findView(R.id.total_price);
        totalPriceLabel = viewHelper.findView(R.id.total_price_label);
        deleteLayout = (RelativeLayout) viewHelper.findView(R.id.fl_delete);

        pullToRefreshList = (PullToRefreshListView) viewHelper.findView(R.id.lv_fav_list);
        listView = pullToRefreshList.getRefreshableView();
        listView.setDividerHeight(1);

        // Only a pull from the top refreshes; further pages load through the backward-position
        // listener instead.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);
        emptyView.reset();
        // The layout's "no favourites" text is the list's empty state, shown only while it is empty.
        emptyView.setEmptyView(emptyView.findViewById(R.id.tv_no_favorite));
        // The fail text sits inside the abnormal view, and onResume fills it according to the page
        // type.
        failTextView = (CustomTextView) emptyView.getAbnormalView()
                .findViewById(R.id.tv_request_fail);
        ((FavoritePresenter) getPresenter()).setEmptyView(emptyView);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        rightButton.setOnClickListener(this);
        selectAllLabel.setOnClickListener(this);
        selectAllArea.setOnClickListener(this);
        pullToRefreshList.setOnRefreshListener(this);
        // When the row four positions from the end becomes visible, onBackWardPositionVisible asks
        // the presenter to load more.
        pullToRefreshList.setBackWardPosition(4);
        pullToRefreshList.setOnBackWardPositionVisibleListener(this);
        listView.setOnItemClickListener(this);
        bindScrollListener(pullToRefreshList);
    }

    /**
     * 页面编辑状态切换
     */
    public void onEditButtonClick() {
       ((FavoritePresenter) getPresenter()).toggleEditMode();
    }

    /**
     * 隐藏底部栏并加载页面
     */
    private void resetBottomBar() {
        totalPriceView.setVisibility(View.GONE);
        totalPriceLabel.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        ((FavoritePresenter) getPresenter()).initPage();
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public ViewContainer getRefreshableView() {
        // Returns null, because this page refreshes through pullToRefreshList rather than through
        // a ViewContainer.
        return null;
    }

    @Override
    public void completeRefresh() {
        pullToRefreshList.onRefreshComplete();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks on selectAllLabel also arrive here but match no case, so only the click area
        // toggles selection.
        switch (v.getId()) {
        // 删除或者完成
            case R.id.right_button:
                ((FavoritePresenter) getPresenter()).deleteSelected();
                UmengStat.trackEvent(getActivity(), "pc_collect_bianji_delete");
                break;
            // 全选或者取消全选
            case R.id.selected_all_click_area:
                ((FavoritePresenter) getPresenter()).toggleSelectAll();
                UmengStat.trackEvent(getActivity(), "pc_collect_bianji_all");
                break;
        }
    }

    /**
     * 下拉刷新
     * 
     * @param refreshView
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ((FavoritePresenter) getPresenter()).onPullRefresh();
    }
    
    /**
     * 列表滚动到指定位置时加载更多
     */
    @Override
    public void onBackWardPositionVisible() {
       ((FavoritePresenter) getPresenter()).refreshIfNotLoaded();
    }

    /**
     * 获得HeaderView的数量
     */
    @Override
    public int getHeaderViewCount() {
        return listView.getHeaderViewsCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       ((FavoritePresenter) getPresenter()).onItemClicked(position);
        // The tap is tracked only for the shop list, via trackStoreBuy.
        trackStoreBuy();
    }

    private void trackStoreBuy() {
        if (!"goodsPage".equals(pageType)) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_collect_store_buy");
        }
    }

    /**
     * 更新"删除(n)"按钮
     * 
     * @param count
     */
    @Override
    public void setDeleteCount(int count) {
        // For example, a count of 3 gives "删除(3)" and a count of 0 gives plain "删除".
        if (count == 0) {
            rightButton.setText("删除");
        } else {
            rightButton.setText("删除(" + count + ")");
        }
    }



    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {}

    @Override
    public void onSetViewListeners() {}
    
    private void bindScrollListener(PullToRefreshListView ptrListView) {
        setScrollListener(ptrListView, scrollListener);
    }

    /**
     * Without a delegate on the empty view, the tracker listens to the list directly. With a
     * delegate, the tracker joins it, the delegate is pointed at this ListView and becomes the
     * list's only scroll listener, so both the empty view and the tracker see scroll events.
     */
    private void setScrollListener(PullToRefreshListView ptrListView, AbsListView.OnScrollListener listener) {
        if (emptyView == null || emptyView.getDelegateScrollListener() == null) {
            // This branch installs the scrollListener field rather than the listener argument; the
            // only caller passes that same field.
            ptrListView.setOnScrollListener(scrollListener);
        } else {
            emptyView.getDelegateScrollListener().addScrollListener(listener);
            emptyView.setListView(getListView());
            ptrListView.setOnScrollListener(emptyView.getDelegateScrollListener());
        }
    }

    private void clearScrollListener() {
        // Removes whichever listener was installed, the tracker or the delegate.
        pullToRefreshList.setOnScrollListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scrollListener != null) {
            // Reports the current visible range when the page leaves the foreground.
            scrollListener.onPageVisible();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reapplies this fragment's label, since the other fragment may have changed the shared
        // button.
        activity.getTopBarRightView().setRightTextViewText(rightButtonText);
        if (scrollListener != null) {
            scrollListener.resetScrollState();
        }
     // 根据页面类型加载空列表提示
        TextView textView = (TextView) ((FavoritePresenter) getPresenter()).getEmptyView()
                .findViewById(R.id.tv_no_favorite);
        // The empty and fail texts depend on the page type, so they are set on each resume.
        if ("goodsPage".equals(pageType)) {
            textView.setText(R.string.empty_no_favorite_tip_text);
            failTextView.setText("您收藏的宝贝不会丢失，请稍后再来查看");
        } else {
            textView.setText(R.string.empty_no_shopfavorite_tip_text);
            failTextView.setText("您收藏的店铺不会丢失，请稍后再来查看");
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // FavoriteActivity switches tabs with show and hide, which do not resume the fragment, so
        // the label is restored here when the fragment becomes visible.
        if (!hidden) {
            activity.getTopBarRightView().setRightTextViewText(rightButtonText);
        }
    }

    @Override
    public void onDataLoadStart() {
    }

    @Override
    public void onDataLoadEnd() {
    }

    @Override
    public void onChuchuItemFirst() {
    }

    @Override
    public void onTaobaoItemFirst() {
    }

    /**
     * 设置"全选"/"取消全选"文字
     * 
     * @param allSelected
     *            是否全选
     */
    @Override
    public void setSelectAllState(boolean allSelected) {
        if (allSelected) {
            selectAllLabel.setText("取消全选");
            selectAllIcon.setBackgroundResource(R.drawable.order_selected);
        } else {
            selectAllLabel.setText("全选");
            selectAllIcon.setBackgroundResource(R.drawable.order_unselected);
        }
    }

    /**
     * Edit mode disables pull-to-refresh and detaches scroll tracking while items are being
     * selected. The select-all state and the delete label start cleared.
     */
    @Override
    public void enterEditMode() {
        rightButtonText = "完成";
        activity.getTopBarRightView().setRightTextViewText(rightButtonText);
        activity.getTopBarRightView().setRightTextViewTextColor(Color.WHITE);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        setSelectAllState(false);
        rightButton.setText("删除");
        deleteLayout.setVisibility(View.VISIBLE);
        clearScrollListener();
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_collect_bianji");
    }

    @Override
    public void exitEditMode() {
        rightButtonText = "编辑";
        activity.getTopBarRightView().setRightTextViewText(rightButtonText);
        activity.getTopBarRightView().setRightTextViewTextColor(Color.WHITE);
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        deleteLayout.setVisibility(View.GONE);
        // Reattaches the tracker; when the empty view has a delegate, the tracker is added to that
        // delegate again.
        bindScrollListener(pullToRefreshList);
    }
}
