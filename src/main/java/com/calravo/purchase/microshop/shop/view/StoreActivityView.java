/*
 * Relative layout that stays hidden until showActivityBanner receives at least one activity entry.
 * It then places a BannerFragment holding those entries into its banner container, using a
 * FragmentTransaction supplied by the host through StoreActivityCallback, and becomes visible. The
 * host must register the callback first; without it, or when it gives a null transaction,
 * showActivityBanner throws. ActivityBannerCallback is the page object handed to the banner, with
 * empty handlers.
 */
package com.calravo.purchase.microshop.shop.view;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.model.BaseResponse;
import com.calravo.purchase.banner.BannerFragment;
import com.calravo.purchase.microshop.bean.response.ShopModular;

/**
 * 描述：微店——店铺活动View
 */
public class StoreActivityView extends RelativeLayout {

    private StoreActivityCallback callback;

    public StoreActivityView(Context context) {
        super(context);
        init();
    }

    public StoreActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoreActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.store_activity_view, this);
        // Hidden by default so no empty banner area shows before activity data arrives.
        setVisibility(GONE);
    }

    public void setOnStoreActivityViewCallBack(StoreActivityCallback callback) {
        this.callback = callback;
    }

    public void showActivityBanner(ShopModular.ShopData.ShopActivityInfo activityInfo) throws Exception {

        // Null info or an empty activity array returns silently, leaving visibility as it was.
        if (activityInfo == null || activityInfo.getActivity_info_array().size() < 1)
            return;

        if (callback == null) {
            throw new Exception("you must setStoreActivityViewCallBack");
        } else {
            // getFragmentTransaction is called again for the replace below, so the transaction
            // committed is the second result, not the one checked here.
            if (callback.getFragmentTransaction() == null) {
                throw new Exception("StoreActivityViewCallBack getFragmentTransaction can't be null");
            } else {
                BannerFragment bannerFragment = new BannerFragment();
                bannerFragment.setPosition(20);
                bannerFragment.setData(activityInfo.getActivity_info_array(), new ActivityBannerCallback(false));
                // replace swaps out any earlier banner in the container, and
                // commitAllowingStateLoss lets the commit run even after state was saved, at the
                // cost of the change possibly not surviving a restore.
                callback.getFragmentTransaction().replace(R.id.store_banner_container, bannerFragment).commitAllowingStateLoss();
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Page object for the banner with no error view, no default template or query, and handlers
     * that do nothing.
     */
    public class ActivityBannerCallback extends TemplatePage<RefreshablePage, BaseResponse> {

        public ActivityBannerCallback(boolean showErrorView) {
            super(showErrorView);
        }

        @Override
        protected void onLoadStart() {

        }

        @Override
        public String getDefaultTemplate() {
            return null;
        }

        @Override
        public String getDefaultQuery() {
            return null;
        }

        @Override
        public void onRequestSuccess(BaseResponse response) {

        }

        @Override
        public void onRequestError(NetWorkError error) {

        }
    }

    public interface StoreActivityCallback {
        FragmentTransaction getFragmentTransaction();
    }
}
