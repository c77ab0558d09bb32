/*
 * Fragment hosting the personal coupon list. It acts as its own CouponView, creates a
 * CouponPresenter with auto-loading off, and supplies the footer and the empty state. Both of
 * these are chosen by the page type that the presenter reads from the list model. The footer is
 * built on first request and then reused.
 */
package com.calravo.purchase.microshop.coupon.personal.fragment;

import android.os.Bundle;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.qa.base.RvFragment;
import com.calravo.purchase.qa.base.view.LoadingView;

public class PersonalCouponFragment extends RvFragment implements CouponView {

    private CustomTextView noCouponView;
    private PCFootView footView;

    @Override
    protected RefreshablePage getPageView() {
        return createCouponView();
    }

    @Override
    protected Presenter createPresenter() {
        return createCouponPresenter();
    }

    public static PersonalCouponFragment newInstance(Bundle args) {
        PersonalCouponFragment fragment = new PersonalCouponFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        // The empty-state view is looked up after the base views are set up, and showEmptyView
        // relies on it being present.
        noCouponView = (CustomTextView) viewHelper.findView(R.id.iv_noCoupon);
    }

    protected CouponPresenter createCouponPresenter() {
        return new CouponPresenter(false);
    }

    protected CouponView createCouponView() {
        return this;
    }

    @Override
    public LoadingView getStatusView() {
        // The footer is built on first request, so the page type must already be known by then; a
        // later change of type does not restyle the existing footer.
        ensureFootView();
        return footView;
    }

    @Override
    public int onCreateContentView() {
        return R.layout.fragment_personal_coupon;
    }

    private void ensureFootView() {
        if (footView == null) {
            footView = new PCFootView(getActivity());
            footView.setPresenter((CouponPresenter) getPresenter());
            // The valid lists (17, 18) get the look-invalid texts, and the invalid lists (19, 20)
            // get the no-data texts. Any other type, including 0 before checkParams, falls back to
            // the coupon look-invalid text.
            if (((CouponPresenter) getPresenter()).getPageType() == 17) {
                footView.setLastPageText(R.string.look_invalid_redpacket_text);
            } else if(((CouponPresenter) getPresenter()).getPageType() == 18){
                footView.setLastPageText(R.string.look_invalid_coupon_text);
            } else if (((CouponPresenter) getPresenter()).getPageType() == 19) {
                footView.setLastPageText(R.string.nodata_invalid_redpacket);
            } else if (((CouponPresenter) getPresenter()).getPageType() == 20){
                footView.setLastPageText(R.string.nodata_invalid_coupon);
            } else {
                footView.setLastPageText(R.string.look_invalid_coupon_text);
            }
        }
    }

    @Override
    public void showEmptyView() {
        // Types 17 and 19 use the red packet text and drawable, and all other types use the coupon
        // ones. The drawable is placed above the text.
        if (((CouponPresenter) getPresenter()).getPageType() == 17 || ((CouponPresenter) getPresenter()).getPageType() == 19) {
            // 没有数据的情况显示没有优惠券的图片
            noCouponView.setText(R.string.noPrileTorCoupon);
            noCouponView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.no_redpacket), null, null);
        } else {
            // 显示为空时的文字
            noCouponView.setText(R.string.noCoupon);
            noCouponView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.no_coupon), null, null);
        }
        showView(noCouponView);
    }
}
