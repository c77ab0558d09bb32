/*
 * Shows a pull-to-refresh product list inside a pager that shares one scrolling header, and acts
 * as the view half of FrontListPresenter. The presenter is built from the "searchString" argument
 * and takes any ListViewOptions given before creation. onViewCreated wires the list, empty view
 * and scroll listeners once, then asks the presenter to load. Scroll callbacks pass through
 * ScrollStatisticListener, which feeds statistics, forwards to one outer listener and posts
 * deduplicated MainEvents for the "BRAND" template. EventBus events are received only between
 * onResume and onPause; filter, sort and front-page events become presenter reloads, and filter
 * screens report back through onActivityResult.
 */
package com.calravo.purchase.frontpage.mhvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.HeaderInfo;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.SortBean;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.mhvp.HeaderScrollListener;
import com.calravo.purchase.app.view.mhvp.InnerListView;
import com.calravo.purchase.app.view.mhvp.PageHeaderAware;
import com.calravo.purchase.app.view.mhvp.PullRefreshCallback;
import com.calravo.purchase.app.view.mhvp.PullToRefreshInnerListView;
import com.calravo.purchase.brand.NewBrandInsidePageActivity;
import com.calravo.purchase.categorynew.KeywordDetailActivity;
import com.calravo.purchase.event.SearchFilterEvent;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.frontpage.brand.CategoryListFragment;
import com.calravo.purchase.frontpage.brand.ListViewOptions;
import com.calravo.purchase.frontpage.event.FrontPageEvent;
import com.calravo.purchase.main.MainEvent;
import com.calravo.purchase.main.TopbarEvent;
import com.calravo.purchase.newsearch.screening.ScreeningActivity;
import com.calravo.purchase.search.SearchActivity;
import com.calravo.purchase.statistic.ScrollTracker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's page view (getPageView returns this) and also as the list's click,
 * refresh, bottom-position and go-top listener, so every list callback lands here and is passed to
 * the presenter.
 */
public class FrontListNewFragment extends BaseCoreMVPFragment
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnBackWardPositionVisibleListener,
        PullToRefreshBase.OnDoUpstairsListener, PullToRefreshBase.OnRefreshListener<InnerListView>, PageHeaderAware,
        FrontListPresenter.FrontListView {

    /**
     * Built once in onViewCreated; while it is null, isInvalid reports the page as unusable.
     */
    private PullToRefreshInnerListView mPullToRefreshList;
    private InnerListView mListView;
    private EmptyView emptyView;
    /**
     * Set only by setAdapter; once it is non-null, setHeaderView ignores further headers.
     */
    private BaseAdapter mAdapter;

    /**
     * Options stored before creation and handed to the presenter in both onCreate and
     * createContentView, so a recreated view gets the same model.
     */
    private ListViewOptions mViewOptions;

    private View mHeaderView = null;

    /**
     * Non-null means a last-page footer is attached; addLastPageView adds at most one until
     * clearList removes it.
     */
    private View mFooterScheme = null;

    private int mCategoryId = 0;

    /**
     * When true, setAdapter asks the list to scroll automatically once data has loaded.
     */
    private boolean isautoScroll = false;

    /**
     * Created with the fragment so setEventKeyPrefix, setColumnCount and the visibility calls can
     * reach it before any view exists.
     */
    private ScrollStatisticListener mScrollListener = new ScrollStatisticListener();
    /**
     * 上一次发送的列表滚动事件
     */
    private MainEvent lastMainEvent = null;
    /**
     * 是否允许下拉刷新
     */
    private boolean mPullRefreshEnabled;
    /**
     * Filled from the first bean of the header Group by buildHeaderFromGroup; onBackWardVisible
     * needs query and template non-empty to open the template page.
     */
    private String query, template, statUrl;

    /**
     * Registered only on the empty view's delegate scroll listener, so the go-top button gets
     * these updates only when attachScrollListener takes that path.
     */
    private AbsListView.OnScrollListener mHeaderVisibilityListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            updateGoTopVisibility();
        }

        private void updateGoTopVisibility() {
            // 头部可见高度超过返回顶部按钮所在容器的top时通知EmptyView
            if (mListView != null && mListView.getOuterScroller() != null && emptyView != null && emptyView.getGoPageTopBtn() != null) {
                // Top of the container holding the go-top button, relative to that container's
                // parent, used as the threshold for the header's visible height.
                int h = ((View) emptyView.getGoPageTopBtn().getParent()).getTop();

                // For example, with a header visible height of 300 and a container top of 250, the
                // empty view is told to refresh the button; at 200 nothing happens.
                if ( mListView.getOuterScroller().getHeaderVisibleHeight()> h) {
                    emptyView.updateGoPageTopBtn();
                }
            }
        }
    };

    @Override
    protected RefreshablePage getPageView() {
        // Goes through createPresenterCallback so a subclass can return another view callback.
        return createPresenterCallback();
    }

    @Override
    protected Presenter createPresenter() {
        return createFrontListPresenter();
    }

    /**
     * 如果外部面板配置有数据，则配置到Presenter对象，并将配置解析到当前的页面对象
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Options are pushed before super.onCreate and again in createContentView, so the
        // presenter's model is set whichever of the two runs with the options present.
        if (mViewOptions != null) {
            ((FrontListPresenter) getPresenter()).setModel(mViewOptions);
        }
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            Bundle bundle = this.getArguments();
            // The "categoryId" argument defaults to 0. It sets the statistics event prefix in
            // setupCategoryScroll and also serves as the column count for sort matching.
            mCategoryId = bundle.getInt("categoryId", 0);
            // Read once here; it only matters when setAdapter runs later.
            isautoScroll = bundle.getBoolean("isautoScroll", false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Presenter state goes into the same bundle that createContentView later passes to
        // restoreFromBundle.
        super.onSaveInstanceState(outState);
        ((FrontListPresenter) getPresenter()).saveState(outState);
    }

    /**
     * Inflated once and returned again on later createContentView calls, which is why
     * onViewCreated finds mPullToRefreshList already set and skips rewiring.
     */
    private View contentView;
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        Logger.e("front[FrontListNewFragment]", "FrontList mIndex = " + index + ", createView()  savedInstanceState = " + savedInstanceState + ", getArguments() = "
                + getArguments() + ", mViewOptions = " + mViewOptions);
        // Restoring runs before the view is built, so the presenter already holds its model and
        // state when initList is called from onViewCreated.
        if (mViewOptions != null) {
            ((FrontListPresenter) getPresenter()).setModel(mViewOptions);
        }
        ((FrontListPresenter) getPresenter()).restoreFromBundle(savedInstanceState);


        if(contentView==null){
            contentView =  inflater.inflate(R.layout.fragment_frontlist_new_in_mhvp,container,false);
        }
        return contentView;
    }

    /**
     * Last visibility reported through setUserVisibleHint; passed to initList so the presenter can
     * tell whether the page is on screen.
     */
    private boolean isVisibleToUser;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info("front[FrontListNewFragment]", "onViewCreated-->");
        // Runs only the first time the cached content view is used; later onViewCreated calls only
        // re-run initList.
        if (mPullToRefreshList == null) {
            mPullToRefreshList = (PullToRefreshInnerListView) viewHelper.findView(R.id.pull_refresh_list);
            mPullToRefreshList.setBackWardPosition(4);
            // When the list reaches its backward position, onBackWardPositionVisible asks the
            // presenter to check whether more data should load.
            mPullToRefreshList.setOnBackWardPositionVisibleListener(this);//滚到底设置
            mPullToRefreshList.setShowIndicator(false);
            mPullToRefreshList.setOnRefreshListener(this);
            mPullToRefreshList.setOnDoUpstairsListener(this);//go page top
            mListView = mPullToRefreshList.getRefreshableView();
            getListView().setFriction(ViewConfiguration.getScrollFriction());
            // innerScroller and index may still be unset here; setHeaderPosition passes newer
            // values to the list once it exists.
            mListView.setHeaderPosition(innerScroller, index);
            emptyView = (EmptyView) viewHelper.findView(R.id.emptyView);

            emptyView.setListView(getListView());
            emptyView.setTopWay(EmptyView.TopWay.STRAIGHT_TO_START);
            // The brand page gets extra right and bottom margin on the floating action button,
            // converted from dip to pixels.
            if (getActivity() instanceof NewBrandInsidePageActivity) {
                emptyView.setActionButtonMargin(0, 0, DensityUtils.dip2px(10.0F), DensityUtils.dip2px(51.0F));
            }
            ((FrontListPresenter) getPresenter()).setEmptyView(emptyView);
            if (useDefaultBackground) {
                emptyView.setBackgroundColor(getResources().getColor(R.color.default_bg));
            }
            // Must follow the emptyView lookup, because attachScrollListener chooses the delegate
            // path only when emptyView and its delegate listener exist.
            setupCategoryScroll(mPullToRefreshList, mCategoryId);
        }
        ( (FrontListPresenter) getPresenter()).initList(isVisibleToUser);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
    }



    /**
     * 创建Presenter对象<br>
     * Presenter初始化之前尝试获取外部传递的CategoryKey
     *
     * @return
     */
    protected FrontListPresenter createFrontListPresenter() {
        // The category string has to be on the presenter before it initialises, so it is read from
        // the arguments while the presenter is built.
        FrontListPresenter presenter = new FrontListPresenter(this);
        if (getArguments() != null) {//保存分类名
            presenter.setCategory(getArguments().getString("searchString"));
        }
        return presenter;
    }
    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void setAdapter(BaseAdapter adapter, int spaceSize) {
        Logger.debug("front[FrontListNewFragment]", "FrontList mIndex = "+index+", setListAdapter() adapter-->" + adapter);
        mAdapter = adapter;
        // Divider height doubles as the spacing between items.
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(spaceSize);
        mListView.setOnItemClickListener(this);
        // Applies the pull-refresh flag stored by setPullRefreshEnabled.
        updateRefreshMode();
        if (isautoScroll){
            mListView.setAutoScrollAfterLoaded();
        }
    }

    @Override
    public void setHeaderView(View View) {
        // Headers are added only while no adapter is set; later calls are ignored and mHeaderView
        // keeps its old value.
        if (mAdapter == null) {
            this.mHeaderView = View;
            mListView.addHeaderView(mHeaderView);
        }
    }

    @Override
    public int getHeaderViewsCount() {
        int headerCount = mListView.getHeaderViewsCount();
        return headerCount;
    }

    @Override
    public void addLastPageView(View lastPageView) {
        if (mFooterScheme == null && lastPageView != null) {
            // On API 18 and below the footer is wrapped in a LinearLayout, so mFooterScheme holds
            // the wrapper and clearList removes the wrapper, not the page view itself.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                LinearLayout lastLayout = new LinearLayout(hostActivity);
                lastLayout.addView(lastPageView);
                // measure(0, 0) measures with unspecified size in both directions, so the natural
                // height is what becomes the list's content auto-completion offset.
                lastLayout.measure(0, 0);
                mListView.setContentAutoCompletionViewOffset(lastLayout.getMeasuredHeight());
                mListView.addFooterView(lastLayout);
                mFooterScheme = lastLayout;
            } else {
                lastPageView.measure(0, 0);
                mListView.setContentAutoCompletionViewOffset(lastPageView.getMeasuredHeight());
                mListView.addFooterView(lastPageView);
                mFooterScheme = lastPageView;
            }
        }
    }

    @Override
    public void clearList() {
        // Everything resets only when a footer was attached, so calling clearList twice leaves the
        // offsets untouched on the second call.
        if (mFooterScheme != null) {
            mListView.removeFooterView(mFooterScheme);
            mFooterScheme = null;
            mListView.setContentAutoCompletionViewOffset(0);
            mListView.setCustomEmptyViewHeight(-1, 0);
        }
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public void onRefreshComplete() {
        // Ends the pull indicator and clears the outer refresh flag that onRefresh set.
        mPullToRefreshList.onRefreshComplete();
        if (getPullRefreshCallback() != null) {
            getPullRefreshCallback().setRefreshEnabled(false);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<InnerListView> pullToRefreshBase) {
        ((FrontListPresenter) getPresenter()).reloadList();
        // Marks the outer pull-refresh callback as refreshing while the presenter reloads;
        // onRefreshComplete turns it off again.
        if (getPullRefreshCallback() != null) {
            getPullRefreshCallback().setRefreshEnabled(true);
        }
    }

    /**
     * The list position includes header rows, so they are subtracted; with one header, tapping
     * position 3 sends item index 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((FrontListPresenter) getPresenter()).onItemClick(position - getHeaderViewsCount());
    }

    /**
     * Fired when the list scrolls to the configured backward position; the presenter decides
     * whether to load the next page.
     */
    @Override
    public void onBackWardPositionVisible() {
        ((FrontListPresenter) getPresenter()).checkRefresh();
    }

    /**
     * 滚动到指定位置时打开头部配置的模板页
     *
     * @param pullToRefreshBase
     */
    @Override
    public void onBackWardVisible(final PullToRefreshBase pullToRefreshBase) {
        // Both values come from the header Group; without them only an error toast is shown.
        if (!StringUtils.isEmpty(query) && !StringUtils.isEmpty(template)) {
            // The template page opens after 400 ms, and the activity is looked up again inside the
            // task because the fragment may have been detached by then.
            pullToRefreshBase.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    TemplateUtils.startTemplate(activity, template, query, statUrl, "");
                    activity.overridePendingTransition(-1, -1);
                }
            }, 400L);

        } else {
            ToastUtils.show(getActivity(), "参数错误");
        }
    }

    /**
     * 去顶部
     *
     * @param pullToRefreshBase
     */
    @Override
    public void onDoUpstairs(PullToRefreshBase pullToRefreshBase) {
        // Asks the top bar to fade in again when the user jumps back to the top.
        EventBus.getDefault().post(TopbarEvent.ALL_PAGE_ALPHA_ZERO_TO_ONE);
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    /**
     * Posts list scroll events only for the "BRAND" template and drops an event equal to the
     * previous one.
     */
    private void postMainEvent(MainEvent event) {
        String key = ((FrontListPresenter) getPresenter()).getTemplate();

        if (!"BRAND".equals(key)) {
            return;
        }
        // For example, BEGIN then BEGIN posts once, and a later TO_TOP differs from the stored
        // BEGIN, so it is posted and becomes the new last event.
        if (lastMainEvent == null || (lastMainEvent.compareTo(event) != 0)) {
            EventBus.getDefault().post(event);
            lastMainEvent = event;
        }
    }

    @Override
    public void setEventKeyPrefix(String title) {
        if (mScrollListener != null) {
            mScrollListener.setEventKeyPrefix(title);
        }
    }

    /**
     * The flag passed here turns the scroll statistics on or off.
     */
    @Override
    public void setScrollStatisticsEnabled(boolean isLoading) {
        if (mScrollListener != null) {
            mScrollListener.setEnabled(isLoading);
        }
    }

    @Override
    public void setPrimaryBackgroundColor(int color) {
        mListView.setBackgroundColor(color);
    }

    @Override
    public void setSecondaryBackgroundColor(int color) {
        mPullToRefreshList.setBackgroundColor(color);
    }

    private void setupCategoryScroll(PullToRefreshInnerListView listView, int categoryId) {
        // The event prefix is derived by the presenter's model from categoryId.
        mScrollListener.setEventKeyPrefix(((FrontListPresenter) getPresenter()).getModel().getUmengStatPvEvent(categoryId));
        attachScrollListener(listView, mScrollListener);
    }

    /**
     * 注册自定义的ScrollListener
     *
     * @param listView
     * @param scrollListener
     */
    private void attachScrollListener(PullToRefreshInnerListView listView, AbsListView.OnScrollListener scrollListener) {
        // With a delegate listener and a refreshable model, the statistics and header-visibility
        // listeners are both registered on the delegate and the delegate is installed on the list;
        // otherwise only the statistics listener is installed.
        if(emptyView!=null&&emptyView.getDelegateScrollListener()!=null&&((FrontListPresenter) getPresenter()).getModel().isRefreshable()){
            emptyView.getDelegateScrollListener().addScrollListener(scrollListener);
            emptyView.getDelegateScrollListener().addScrollListener(mHeaderVisibilityListener);
            emptyView.setListView(getListView());
            listView.setOnScrollListener(emptyView.getDelegateScrollListener());
        }else {
            listView.setOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is limited to the resumed period, so filter, sort and front-page events
        // posted while paused never reach this fragment.
        EventBus.getDefault().register(this);
        if (isUserVisible()) {
            // Scroll tracking restarts on resume and is told the page was visible on pause, only
            // while the page is user-visible.
            mScrollListener.resetScrollState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        if (isUserVisible()) {
            mScrollListener.onPageVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is recorded first so initList and the load-more trigger see the current
        // value.
        applyVisibility(isVisibleToUser);
        if (mPullToRefreshList != null && isUserVisible()) {
        }
    }

    private void applyVisibility(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            Logger.info("front[FrontListNewFragment]", "fragment is visible");
        } else {
            this.isVisibleToUser = false;
            Logger.info("front[FrontListNewFragment]", "fragment is invisible");
        }
        // Load-more is triggered only once the view exists, the page is visible and a header
        // scroller has been assigned, passing this page's index and the scroller's current page
        // index.
        if (getView() != null && isVisibleToUser) {
            if (getPresenter() != null) {

                if (innerScroller != null) {
                    ((FrontListPresenter) getPresenter()).onLoadMoreTrigger(index,innerScroller.getCurrentInnerScrollerIndex());
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Overridable hook; getPageView returns whatever it gives.
     */
    protected FrontListPresenter.FrontListView createPresenterCallback() {
        return this;
    }


    @Override
    public void setColumnCount(int page) {
        // The same count goes to the statistics listener and the empty view; emptyView is assigned
        // in onViewCreated, so this must come after it.
        mScrollListener.setColumnCount(page);
        emptyView.setColumnNumber(page);
    }

    @Override
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        // Only stored; updateRefreshMode applies it.
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void updateRefreshMode() {
        // The mode is written only when it differs from the current one. Because setPullRefreshEnabled
        // only stores the flag, a change takes effect at the next setAdapter call.
        if (mPullRefreshEnabled) {
            // Pull is allowed only from the start of the list; when disabled, the pull-to-refresh
            // wrapper stays idle.
            if (mPullToRefreshList.getMode() != PullToRefreshBase.Mode.PULL_FROM_START) {
                mPullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            if (mPullToRefreshList.getMode() != PullToRefreshBase.Mode.DISABLED) {
                mPullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    /**
     * Reports true when the host activity is gone or finishing, or when the list views have not
     * been built yet.
     */
    @Override
    public boolean isInvalid() {
        //Fragment的主Context必须存在监听当前Fragment状态
        if (isDetachedFromActivity() || getActivity() == null || getActivity().isFinishing()) {
            return true;
        }

        if (mPullToRefreshList == null || mListView == null) {
            Logger.e("front[FrontListNewFragment]", "--FrontListNewFragment---NULL listview--------");
            return true;
        }
        return false;
    }

    /**
     * Must be called before onCreate or createContentView for the options to reach the presenter.
     */
    public void setViewOptions(ListViewOptions options) {
        this.mViewOptions = options;
    }

    @Override
    public int getCategoryId() {
        return mCategoryId;
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(ArrayList<Product> list){

    }


    /**
     * Page index of this fragment in the header pager and the shared header scroller, both set by
     * setHeaderPosition.
     */
    private int index;
    private HeaderScrollListener innerScroller;


    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(com.calravo.purchase.event.FilterEvent event) {
        // Opens the screening page with the presenter's category and query and the host's current
        // filters; the host must be a KeywordDetailActivity for the cast to succeed.
        if (isUserVisible()) {
            Intent intent = new Intent(getActivity(), ScreeningActivity.class);
            intent.putExtra("searchString", (((FrontListPresenter) getPresenter()).getCategory()));
            intent.putExtra("query", (((FrontListPresenter) getPresenter()).getQuery()));
            intent.putExtra("SELECTED_FILTERS", ((KeywordDetailActivity) getActivity()).getSelectedFilters());
            intent.putExtra("type", "category");
            // The result is handled in onActivityResult by host type, not by this request code.
            startActivityForResult(intent, 100);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(SearchFilterEvent event) {
        // Same flow as the category filter, but the host must be a SearchActivity and the type is
        // "keyword".
        if (isUserVisible()) {
            Intent intent = new Intent(getActivity(), ScreeningActivity.class);
            intent.putExtra("searchString", (((FrontListPresenter) getPresenter()).getCategory()));
            intent.putExtra("query", (((FrontListPresenter) getPresenter()).getQuery()));
            intent.putExtra("SELECTED_FILTERS", ((SearchActivity) ( getActivity())).getSelectedFilters());
            intent.putExtra("type", "keyword");
            startActivityForResult(intent, 0);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(SortBean sortBean) {
        // getCategoryId returns the "categoryId" argument. A sort event applies only to the tab
        // whose indicator index equals that value.
        if (sortBean.getTabIndicatorIndex() == getCategoryId()) {
            ((FrontListPresenter) getPresenter()).onSortChanged(sortBean);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the host activity's class decides which screen stores the
        // returned filters.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (getActivity() instanceof KeywordDetailActivity) {
                    KeywordDetailActivity act = (KeywordDetailActivity) getActivity();
                    // data must be non-null here; the filter list may be absent, in which case the
                    // host keeps its old filters.
                    ArrayList filters = (ArrayList) data.getExtras().getSerializable("SELECTED_FILTERS");
                    if (filters != null) {
                        act.setSelectedFilters(filters);
                    }
                    // The model must be a CategoryListFragment; it gets the filters even when they
                    // are null, switches to filter mode 1 and the list is reset and reloaded.
                    CategoryListFragment model = (CategoryListFragment) ((FrontListPresenter) getPresenter()).getModel();
                    model.setFilters(filters);
                    model.setFilterMode(1);
                    ((FrontListPresenter) getPresenter()).resetAndReload(true);
                } else if (getActivity() instanceof SearchActivity) {
                    SearchActivity act = (SearchActivity) getActivity();
                    ArrayList filters = (ArrayList) data.getExtras().getSerializable("SELECTED_FILTERS");
                    if (filters != null) {
                        act.setSelectedFilters(filters);
                    }
                    CategoryListFragment model = (CategoryListFragment) ((FrontListPresenter) getPresenter()).getModel();
                    model.setFilters(filters);
                    model.setFilterMode(1);
                    ((FrontListPresenter) getPresenter()).resetAndReload(true);
                }
                break;
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(FrontPageEvent event) {
        // Events apply only to the page the user currently sees, so one broadcast changes one tab.
        if (isUserVisible() && event != null) {
            switch (event) {
                // Ascending price reloads with true, descending with false.
                case EVENT_PRICE_ASC:
                    ((FrontListPresenter) getPresenter()).reloadWithMode(true);
                    break;
                case EVENT_PRICE_DESC:
                    ((FrontListPresenter) getPresenter()).reloadWithMode(false);
                    break;
                // The in-stock and default cases set the presenter's pending flag to true or false
                // before a full reload.
                case EVENT_HAS_GOODS:
                    ((FrontListPresenter) getPresenter()).setPending(true);
                    ((FrontListPresenter) getPresenter()).reloadList();
                    break;
                case EVENT_DEF_GOODS:
                    ((FrontListPresenter) getPresenter()).setPending(false);
                    ((FrontListPresenter) getPresenter()).reloadList();
                    break;
                // A finished flash-sale countdown reloads the list unchanged.
                case EVENT_PANICBUY_COUNTDOWN_END:
                    ((FrontListPresenter) getPresenter()).reloadList();
                    break;
            }
        }
    }

    @Override
    public void showCount(String value) {
        // The count is shown only when the model asks for loading display and the value is
        // non-empty; parseIntSafe turns it into an int.
        if (((FrontListPresenter) getPresenter()).getModel().isShowLoading() && !TextUtils.isEmpty(value)) {
            int itemsCount = CommonUtils.parseIntSafe(value);
            emptyView.setCountView(itemsCount, 9, 0);
        }
    }

    @Override
    public void showErrorView(View errorView, int height) {

        // The error view is used only after an adapter exists, either set here or held by the
        // list.
        if (mAdapter != null || mListView.getInnerAdapter() != null) {
            emptyView.removeView(errorView);
            WidgetUtils.setGone(errorView, false);
            // It is detached from the empty view and made visible, then shown by the list as its
            // custom empty view.
            mListView.setCustomEmptyView(errorView);
            // The height is passed as a negative offset, so a height of 120 gives
            // setCustomEmptyViewHeight(-1, -120).
            mListView.setCustomEmptyViewHeight(-1, 0 - height);
            if (mAdapter != null) {
                // The adapter is notified so the list lays out again with the new empty view.
                mAdapter.notifyDataSetChanged();
            } else if (mListView.getInnerAdapter() != null) {
                mListView.getInnerAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setHeaderPosition(HeaderScrollListener scroller,int index) {
        // Updates only on a change and pushes to the list when it exists; otherwise onViewCreated
        // uses the stored values.
        if(scroller!=innerScroller||index!=this.index){
            innerScroller=scroller;
            this.index=index;
            if (mListView!=null){
                mListView.setHeaderPosition(innerScroller,this.index);
            }
        }
    }

    /**
     * The inner list itself serves as the pull-refresh callback.
     */
    public PullRefreshCallback getPullRefreshCallback() {
        return mListView;
    }

    private AbsListView.OnScrollListener scrollListener;
    /**
     * Holds a single outer listener that ScrollStatisticListener forwards to; addScrollListener
     * replaces it, and removeScrollListener clears it only for the same instance.
     */
    AbsListView.OnScrollListener outerScrollListener;

    @Override
    public void addScrollListener(AbsListView.OnScrollListener listener) {
        this.outerScrollListener=listener;
    }

    @Override
    public void showGroup(Group g) {

        // A null group clears the header; a group outside its time window also yields a null
        // header.
        mPullToRefreshList.setHeaderInfo(g == null ? null : buildHeaderFromGroup(g));
    }

    /**
     * 组装Group数据构建成列表页面头部内容模型
     *
     * @param g
     * @return
     */
    private HeaderInfo buildHeaderFromGroup(Group g) {
        HeaderInfo mInfo = null;
        // Needs a style and a non-empty bean list, and only the first bean is used.
        if (g != null && g.getStyle() != null && g.getBaseBeanList() != null && !CollectionUtils.isEmpty(g.getBaseBeanList())) {
            mInfo = new HeaderInfo();
            mInfo.setBackImgUrl(g.getStyle().getBackImgUrl());
            BaseBean bean = g.getBaseBeanList().get(0);
            // These three values are stored before the time check, so they stay set even when the
            // header itself is dropped.
            query = bean.getQuery();
            template = bean.getTemplate();
            statUrl = bean.getStatUrl();
            mInfo.setTitle(bean.getTitle());
            mInfo.setImgUrl(bean.getImgUrl());
            mInfo.setImgScale(bean.getImgScale());
            // Time in seconds with inclusive bounds; with begin 1000 and end 2000, a time of 2000
            // keeps the header and 2001 drops it.
            long currTime = System.currentTimeMillis() / 1000;
            if (!(currTime >= bean.getBeginTime() && currTime <= bean.getEndTime())) {
                mInfo = null;
            }
        }
        return mInfo;
    }

    @Override
    public void removeScrollListener(AbsListView.OnScrollListener listener) {
        // Compared by identity, so a different listener object leaves the current one in place.
        if (this.outerScrollListener == listener) {
            this.outerScrollListener = null;
        }
    }

    private boolean useDefaultBackground;

    /**
     * Statistic for screen with scrolling
     */
    private class ScrollStatisticListener extends ScrollTracker {

        @Override
        public String buildPageName(int firstVisibleItem, int visibleItemCount) {
            return ((FrontListPresenter) getPresenter()).buildStatUrl(firstVisibleItem, visibleItemCount);
        }

        /**
         * First visible item from the previous onScroll, used when a touch scroll starts.
         */
        private int lastFirstVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);

            if( outerScrollListener!=null){
                outerScrollListener.onScrollStateChanged(view,scrollState);
            }

            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // A touch scroll posts BEGIN only when the list is not already at its first
                    // item.
                    if (lastFirstVisibleItem != 0) {
                        postMainEvent(MainEvent.EVENT_LIST_SCROLL_BEGIN);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollListener!=null){
                scrollListener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
            }

            // The tracker sees the scroll before lastFirstVisibleItem is updated.
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            this.lastFirstVisibleItem = firstVisibleItem;
            if( outerScrollListener!=null){
                outerScrollListener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
            }
            // At the top, TO_TOP is sent only after some event has been posted, so a list that
            // never scrolled sends nothing; postMainEvent then drops repeats.
            if (firstVisibleItem == 0) {
                if (lastMainEvent != null) {
                    postMainEvent(MainEvent.EVENT_LIST_SCROLL_TO_TOP);
                }
            } else if (firstVisibleItem > 0) {
                postMainEvent(MainEvent.EVENT_LIST_SCROLL_BEGIN);
            }
        }

    }

}
