/*
 * Hosts a two-tab "my questions / my answers" screen. The activity builds its presenter through
 * newPresenter and returns itself as the view; once the base class reports the UI is ready, it
 * attaches a pager adapter and binds the tab indicator to it. Callers enter through start, which
 * stores a flag under the "clear_notice" key that MineQModel reads and that decides whether
 * MineQPresenter refreshes. The list-related view hooks return null or do nothing, because each
 * tab's content is a fragment supplied by MineQPagerAdapter.
 */
package com.calravo.purchase.qa.mineqa.vp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.R;
import com.calravo.purchase.qa.base.view.BaseActivity;
import com.calravo.purchase.qa.base.view.EmptyView2;
import com.calravo.purchase.qa.base.view.LoadingView;
import com.calravo.purchase.qa.base.view.PullRefresh;
import com.calravo.tabindicator.magicIndicator.MagicIndicator;
import com.calravo.tabindicator.magicIndicator.MagicIndicatorHelper;

import java.util.List;

/**
 * 我的问答页
 */
public class MineQActivity extends BaseActivity implements MineQView {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Two titles, one for each of the two pages that MineQPagerAdapter reports, handed to the
     * indicator in this order.
     */
    private String[] tabTitles = {"我的提问", "我的回答"};

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_mine_qa;
    }

    @Override
    protected int getBottomBarLayoutId() {
        return 0;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        // Both fields are assigned here and are used later by initTab from onUiReady, so initTab
        // depends on this lookup having run first.
        magicIndicator = (MagicIndicator) mViewFinder.findView(R.id.magicIndicator);
        viewPager = (ViewPager) mViewFinder.findView(R.id.view_pager);
        mTopBarView.getMiddleView().setTopBarTitle(R.string.mine_qa_text);
    }

    @Override
    public void onSetViewListeners() {
        super.onSetViewListeners();
    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {
        super.onUiReady(savedInstanceState);
        // Tabs are set up only after the superclass's onUiReady has finished.
        initTab();
    }

    protected MineQPresenter newPresenter() {
        // The presenter is built with false, which MineQPresenter passes unchanged to its base
        // class.
        return new MineQPresenter(false);
    }

    protected MineQView getView() {
        return this;
    }

    private void initTab() {
        // Each page is a fragment made by MineQPagerAdapter and keyed by its position.
        viewPager.setAdapter(new MineQPagerAdapter(getSupportFragmentManager()));
        MagicIndicatorHelper.bindViewPager(this, magicIndicator, viewPager, tabTitles, R.color.color_fa2b5c, R.color.color_333333);
    }


    @Override
    public PullRefresh getPullRefresh() {
        return null;
    }

    @Override
    public LoadingView getStatusView() {
        return null;
    }

    @Override
    public EmptyView2 getEmptyView() {
        return null;
    }

    @Override
    public void setDataList(List<ViewTypeProvider> dataList) {

    }

    /**
     * The "clear_notice" key must match the key MineQModel.checkParams reads. When needClearRed is
     * false, MineQPresenter.refreshIfNeeded skips the base refresh.
     */
    public static void start(Activity context, boolean needClearRed) {
        Intent i = new Intent(context, MineQActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("clear_notice", needClearRed);
        i.putExtras(bundle);
        context.startActivity(i);
    }

}
