/*
 * Hosts a single PersonalCouponFragment in invalid_container under a top bar titled from
 * invdlid_coupon_text. It uses a PersonalCouponPresenter, with the activity itself as the view,
 * and builds both through the protected newPresenter and getPersonalUi.
 */
package com.calravo.purchase.microshop.coupon.personal;

import android.os.Bundle;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.coupon.personal.fragment.PersonalCouponFragment;
import com.calravo.purchase.qa.base.view.BaseActivity;
import com.calravo.purchase.qa.base.view.EmptyView2;
import com.calravo.purchase.qa.base.view.LoadingView;
import com.calravo.purchase.qa.base.view.PullRefresh;

import java.util.List;

/**
 * desc：失效优惠券页面
 */
public class PersonalInvalidCouponActivity extends BaseActivity implements PersonalCouponView {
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
        return R.layout.activity_invalid_coupon;
    }

    @Override
    protected int getBottomBarLayoutId() {
        return 0;
    }

    protected PersonalCouponPresenter newPresenter() {
        return new PersonalCouponPresenter(false);
    }

    protected PersonalCouponView getPersonalUi() {
        return PersonalInvalidCouponActivity.this;
    }

    @Override
    public void onUiReady(Bundle state) {
        super.onUiReady(state);
        // Passes the saved-state bundle to addFragment; unlike PersonalCouponPagerAdapter, this
        // sets no key_couponpage_type argument.
        addFragment(PersonalCouponFragment.class, state);
    }

    @Override
    protected int getFragmentContainerId() {
        // Returned to the base activity as the container id for the fragment.
        return R.id.invalid_container;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        mTopBarView.getMiddleView().setTopBarTitle(R.string.invdlid_coupon_text);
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
