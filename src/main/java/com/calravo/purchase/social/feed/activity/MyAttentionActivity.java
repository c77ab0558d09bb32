/*
 * Shows a refreshable, pageable list of users, either the ones being followed or the followers,
 * depending on the template that MyAttentionPresenter reports. The activity is both the
 * presenter's view and the pull-to-refresh and load-more callback. Opening the page, pulling down
 * and scrolling near the end all ask the presenter to load data. The presenter then calls back
 * through refreshList, setPageState and hideLoading. The adapter, footer and empty view are built
 * lazily and then reused, so later refreshes only notify the adapter.
 */
package com.calravo.purchase.social.feed.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calravo.core.recycler.LoadMoreScrollListener;
import com.calravo.core.divider.DividerItemDecoration;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.ultrapulltorefresh.PtrSlotFrameLayout;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.social.feed.adapter.AttentionUserAdapter;
import com.calravo.purchase.social.feed.adapter.delegate.PublicFooterAdapter;
import com.calravo.purchase.social.feed.presenter.FeedActionListener;
import com.calravo.purchase.social.feed.presenter.MyAttentionPresenter;
import com.calravo.purchase.social.feed.view.FeedItemView;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrDefaultHandler;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrFrameLayout;
import com.calravo.refresh.ultrapulltorefresh.ptr.PtrHandler;

/**
 * 关注用户或粉丝的列表
 */
public class MyAttentionActivity extends BaseMVPActivity implements LoadMoreScrollListener.LoadMoreListener, MyAttentionPresenter.AttentionView, PtrHandler {
    private RecyclerView recyclerView;
    /**
     * Created once, on the first refreshList, and handed to the adapter; until then setPageState
     * has nothing to update.
     */
    private PublicFooterAdapter footer;

    private PtrSlotFrameLayout ptrFrame;
    private EmptyView emptyView;

    /**
     * Built on the first refreshList around the presenter's user list; later refreshes reuse it
     * and only call notifyDataSetChanged.
     */
    private AttentionUserAdapter adapter;
    /**
     * Statistics page key passed to the adapter: "focus_page" for the following list, "fans_page"
     * for the follower list, and null for any other template.
     */
    private String statPage;

    @Override
    protected Presenter createPresenter() {
        // Goes through the overridable newPresenter, so a subclass can supply a different
        // presenter or view.
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        // Returns the same object the presenter was built with, which by default is this activity.
        return createView();
    }

    @Override
    protected void initViews() {
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        recyclerView = (RecyclerView) mViewFinder.findView(R.id.recycler_view);
        LinearLayoutManager layoutManager  = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Registers the empty view with the presenter before the list type is set and before any
        // load starts, so the presenter can show or hide it.
        recyclerView.setLayoutManager(layoutManager);
        ((MyAttentionPresenter) getPresenter()).setEmptyView(emptyView);
        // A 1dp divider in a light grey colour goes between user rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtils.dip2px(1.0F), getResources().getColor(R.color.color_f3f3f3)));

        //对顶栏进行设置
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);

        // The template picks both the title and statPage here, and the empty-page text in
        // setupEmptyView; both accept the same two values.
        String type = ((MyAttentionPresenter) getPresenter()).getTemplate();
        topBarView.getMiddleView().setTopBarTextColor(getResources().getColor(R.color.color_333333));
        if ("SOCIAL_FOLLOWING_LIST".equals(type)) {
            topBarView.getMiddleView().setTopBarTitle(getString(R.string.social_following_text));
            statPage = "focus_page";
        } else if ("SOCIAL_FOLLOWER_LIST".equals(type)) {
            topBarView.getMiddleView().setTopBarTitle(getString(R.string.social_follower_text));
            statPage = "fans_page";
        }
        ((MyAttentionPresenter) getPresenter()).setListType(type);
        // This activity answers the frame's pull-to-refresh callbacks: checkCanDoRefresh and
        // onRefreshBegin.
        ptrFrame = (PtrSlotFrameLayout) mViewFinder.findView(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(this);
        // Calls onLoadMore when scrolling nears the end of the list, with a threshold of 3 and the
        // event limit taken from CalravoStat.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, 3, CalravoStat.getInstance().getEventLimit()));

        //设置空页面
        setupEmptyView(type);
    }

    /**
     * Turns the shared empty view into a "no users" page. The network-error image, refresh button
     * and text are set gone, the attention empty layout is shown, and its text follows the
     * template. For an unknown template, the text keeps its layout default.
     */
    private void setupEmptyView(String type) {
        emptyView.setBackgroundColor(getResources().getColor(R.color.default_bg));
        View customView = emptyView.getEmptyView();
        WidgetUtils.setGone(customView.findViewById(R.id.emptyNetworkImage), true);
        WidgetUtils.setGone(customView.findViewById(R.id.bt_refresh), true);
        WidgetUtils.setGone(customView.findViewById(R.id.emptyNetworkText), true);
        WidgetUtils.setGone(customView.findViewById(R.id.ll_my_attention_empty_view), false);
        CustomTextView emptyTextView = (CustomTextView) customView.findViewById(R.id.my_attention_fensi_textview);
        if ("SOCIAL_FOLLOWING_LIST".equals(type)) {
            emptyTextView.setText(getResources().getString(R.string.social_no_attention));
        }
        else if ("SOCIAL_FOLLOWER_LIST".equals(type)) {
            emptyTextView.setText(getResources().getString(R.string.social_no_fans));
        }

        // The empty page's button goes to main page 2 and replaces the activity transition with a
        // fade.
        customView.findViewById(R.id.cb_hangout_social_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TemplateUtils.goMainPage(2);
                MyAttentionActivity.this.overridePendingTransition(R.anim.fade_constants, R.anim.fade_constants);
            }
        });

        // Applies the customised layout after every child has been set up.
        emptyView.applyCustomEmptyView();
    }

    @Override
    protected void setViewListener() {
        // The top bar's left view acts as a back button and goes through onBackPressed, so the
        // closing transition is applied.
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyAttentionActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void process() {
        ((MyAttentionPresenter) getPresenter()).loadData();
    }

    @Override
    protected int setContentView() {
        return R.layout.social_recyclerview_basic_content;
    }

    /**
     * The false flag and the view from createView are passed to the presenter as they stand;
     * subclasses may override this factory.
     */
    protected MyAttentionPresenter newPresenter() {
        return new MyAttentionPresenter(false, createView());
    }

    protected MyAttentionPresenter.AttentionView createView() {
        return this;
    }

    @Override
    public void onScrollThrottled(int loadMoreSize, int positionStart) {
    }

    @Override
    public void onScrollPosition(int position, int updateSize, boolean updateHeader) {
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View frameLayout, View headerView) {
        // Refresh is allowed only when the recycler view is scrolled to its top, so a pull
        // mid-list scrolls instead.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, recyclerView, headerView);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        ((MyAttentionPresenter) getPresenter()).loadData();
    }

    @Override
    public void onDirectionChanged(boolean loading) {
    }

    @Override
    public void onLoadMore() {
        ((MyAttentionPresenter) getPresenter()).loadMore();
    }

    @Override
    public void onScrollDelta(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void refreshList() {
        // The first call creates the footer and then the adapter, in that order, because the
        // adapter is built with the footer.
        if (adapter == null) {
            if (footer == null) {
                footer =  new PublicFooterAdapter(this);
            }
            // Wires the presenter in as the adapter's FeedActionListener, so actions on a row go
            // back to the presenter, tagged with statPage.
            adapter = new AttentionUserAdapter(this, ((MyAttentionPresenter) getPresenter()).getListHelper().getUsers(), null, footer, (FeedActionListener)getPresenter(), statPage);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Checked after every refresh, so removing the last user turns the empty page on again and
        // loading users hides it.
        if (CollectionUtils.isEmpty(((MyAttentionPresenter) getPresenter()).getListHelper().getUsers())) {
            emptyView.showEmpty();
        }
        else {
            emptyView.hide();
        }
    }

    @Override
    public void setPageState(boolean isLoading, boolean isEnd) {
        // Calls that arrive before the first refreshList are ignored, because the footer does not
        // exist yet.
        if (footer != null) {
            footer.setFooterState(isLoading, isEnd);
        }
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh animation after a load finishes.
        ptrFrame.refreshComplete();
    }

    @Override
    public void refreshCount() {
        // Redraws every row, so changed counts or follow states show up without rebuilding the
        // adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshStatus() {
        // Resets the footer to neither loading nor at the end, so it can trigger loading again.
        footer.setFooterState(false, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is applied after super.onBackPressed, so it affects the closing of this
        // activity.
        CommonUtils.applyActivityTransition(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only views currently attached to the recycler view are visited, and only FeedItemView
        // children have their images cleared.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof FeedItemView) {
                ((FeedItemView)child).clearImages();
            }
        }
    }
}
