/*
 * Shows a shop's coupons in a pull-to-refresh list driven by CouponPresenter2, with this activity
 * acting as its CouponView2. initViews finds the list and empty view and sets up the top bar,
 * whose right button opens a rules image. process then enables pull-from-start refresh, gives the
 * empty view to the presenter, shows loading, and passes the launching intent on. Activity results
 * are forwarded to the presenter as well. The presenter returns an adapter through setAdapter and
 * ends refreshing through hideLoading.
 */
package com.calravo.purchase.microshop.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;

public class ShopCouponListActivity extends BaseMVPActivity implements PullToRefreshBase.OnRefreshListener<ListView>, CouponView2 {
    private ListView listView;
    private EmptyView emptyView;
    private PullToRefreshListView refreshListView;
    Dialog tipDialog;

    @Override
    protected Presenter createPresenter() {
        return createPresenterImpl();
    }

    @Override
    protected RefreshablePage getUi() {
        return createUi();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_receive_coupon;
    }

    /**
     * Subclasses can swap presenter and view by overriding this and createUi. getPresenter is cast
     * to CouponPresenter2 throughout, so a replacement must still be one.
     */
    protected CouponPresenter2 createPresenterImpl() {
        return new CouponPresenter2(false, this);
    }

    protected CouponView2 createUi() {
        return this;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshListView = (PullToRefreshListView) mViewFinder.find(R.id.PullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE_1);
        topBarView.getMiddleView().setTopBarTitle("店铺优惠券");
        topBarView.getRightView().setRightTextViewBackgroundResource(R.drawable.coupon_help);
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRuleDialog();
            }
        });
    }

    @Override
    protected void process() {
        super.process();
        // Only a pull from the top starts a refresh, which reloads through loadShopCoupons.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        ((CouponPresenter2) getPresenter()).setEmptyView(emptyView);
        // The empty view enters its loading state before the intent is handed over.
        if (null != emptyView) {
            emptyView.showLoading();
        }
        ((CouponPresenter2) getPresenter()).handleIntent(getIntent());
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((CouponPresenter2) getPresenter()).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setAdapter(CouponListAdapter2 adapter) {
        // A null adapter hides the list instead of clearing it.
        if (adapter != null) {
            show(listView);
            listView.setAdapter(adapter);
        } else {
            hide(listView);
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshView) {
        ((CouponPresenter2) getPresenter()).loadShopCoupons();
    }

    /**
     * Ends the pull-to-refresh animation.
     */
    @Override
    public void hideLoading() {
        refreshListView.onRefreshComplete();
    }

    /**
     * Builds a new dialog on each call, showing the coupon_tips image. Tapping the image closes
     * it.
     */
    private void showRuleDialog() {
        tipDialog = new Dialog(this, R.style.dialog);
        View content = View.inflate(getApplicationContext(), R.layout.activity_coupon_tip_info, null);
        ImageView image = (ImageView) content.findViewById(R.id.image);
        image.setImageResource(R.drawable.coupon_tips);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tipDialog.dismiss();
            }
        });
        tipDialog.setContentView(content);
        tipDialog.show();
    }
}
