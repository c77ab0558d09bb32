/*
 * Shows the user's coupons as two swipeable tabs of PersonalCouponFragment pages, with a top-bar
 * action that opens a redemption web page. onInitViews finds the pager and tab indicator and sets
 * up the top bar. onUiReady then marks coupon times as seen, posts an EmptyCouponHolder event on
 * EventBus, and attaches the pager adapter and indicator. The activity serves as its own view for
 * a PersonalCouponPresenter.
 */
package com.calravo.purchase.microshop.coupon.personal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.coupon.EmptyCouponHolder;
import com.calravo.purchase.microshop.coupon.PersonalTimeStore;
import com.calravo.purchase.qa.base.view.BaseActivity;
import com.calravo.purchase.qa.base.view.EmptyView2;
import com.calravo.purchase.qa.base.view.LoadingView;
import com.calravo.purchase.qa.base.view.PullRefresh;
import com.calravo.purchase.webview.MyWebViewActivity;
import com.calravo.tabindicator.magicIndicator.MagicIndicator;
import com.calravo.tabindicator.magicIndicator.MagicIndicatorHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * desc：我的优惠券页
 */
public class PersonalCouponActivity extends BaseActivity implements PersonalCouponView{
    /**
     * Tab titles in pager order; their count must match the two pages that
     * PersonalCouponPagerAdapter returns.
     */
    private String[] titles = {"示例商城红包", "店铺优惠券"};
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;


    /**
     * createPresenter and getUi go through the protected newPresenter and getPersonalUi, so a
     * subclass that overrides those changes both.
     */
    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getPersonalUi();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_personal_coupon;
    }

    @Override
    protected int getBottomBarLayoutId() {
        return 0;
    }

    protected PersonalCouponPresenter newPresenter() {
        return new PersonalCouponPresenter(false);
    }

    protected PersonalCouponView getPersonalUi() {
        return PersonalCouponActivity.this;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        magicIndicator = (MagicIndicator) mViewFinder.findView(R.id.magicIndicator);
        viewPager = (ViewPager) mViewFinder.findView(R.id.view_pager);
        mTopBarView.getMiddleView().setTopBarTitle(R.string.my_coupon);
        mTopBarView.getRightView().setRightTextViewVisible(true);
        mTopBarView.getRightView().setRightTextViewTextSize(13);
        mTopBarView.getRightView().setRightTextViewText("兑换码");
        mTopBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redemption page address is read from preference key_coupon_exchange_url,
                // with a built-in default when none is stored.
                MyWebViewActivity.launch(PersonalCouponActivity.this, null, PreferenceUtils.getString(PersonalCouponActivity.this, "key_coupon_exchange_url", "http://events.shop.example/newAccount/index_fcode.html"));
            }
        });
    }

    @Override
    public void onUiReady(Bundle state) {
        super.onUiReady(state);
        // Opening this page copies the current coupon times into the seen list, so
        // hasNewRemainPersonalTime returns false afterwards until new times arrive.
        PersonalTimeStore.markPersonalTimeSeen(this);
        EventBus.getDefault().post(new EmptyCouponHolder());
        // Uses the pager and indicator found in onInitViews. The indicator is bound after the
        // adapter is set, with the tab titles and two color resources.
        viewPager.setAdapter(new PersonalCouponPagerAdapter(getSupportFragmentManager()));
        MagicIndicatorHelper.bindViewPager(this, magicIndicator, viewPager, titles, R.color.color_fa2b5c, R.color.color_333333);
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
    public void setDataList(List<ViewTypeProvider> providers) {

    }
}
