/*
 * Presenter shared by the personal coupon and invalid coupon activities; its data provider is the
 * PersonalCouponModel built by createModel.
 */
package com.calravo.purchase.microshop.coupon.personal;

import java.util.Map;

import com.calravo.purchase.qa.api.ErrorCallback;
import com.calravo.purchase.qa.base.data.DataProvider;
import com.calravo.purchase.qa.base.presenter.BasePresenter;

/**
 * desc：我的优惠券页 Presenter
 */
public class PersonalCouponPresenter extends BasePresenter {

    public PersonalCouponPresenter(boolean baseFlag) {
        super(baseFlag);
    }

    @Override
    protected ErrorCallback createHelper() {
        return null;
    }

    @Override
    protected DataProvider createDataProvider() {
        return createModel();
    }

    @Override
    public void refreshIfNeeded() {

    }

    /**
     * A subclass that overrides this changes the provider that createDataProvider returns.
     */
    protected PersonalCouponModel createModel() {
        return new PersonalCouponModel();
    }

    @Override
    public Map<String, String> createQueryParams() {
        return null;
    }

    @Override
    public String getDefaultTemplate() {
        return null;
    }
}
