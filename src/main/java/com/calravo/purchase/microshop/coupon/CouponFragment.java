/*
 * Shows the coupon list for one shop, or red packets when the shop id is "0", with CouponPresenter
 * doing the loading and selection. onEnter stores the order list, coupon sn and shop id from the
 * arguments. onActivityCreated then asks the presenter to load coupons for that shop id, and the
 * presenter answers through the CouponView methods setAdapter and showEmpty. A header explaining
 * coupons is inflated in initViews but attached only when the adapter arrives. Row taps go to the
 * presenter with the header offset removed.
 */
package com.calravo.purchase.microshop.coupon;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class CouponFragment extends BaseCoreMVPFragment implements AdapterView.OnItemClickListener, CouponView {

    private ListView listView;
    private TextView emptyView;
    private ArrayList<Object> orderList;
    private String couponSn;
    private View headerView;
    private Dialog tipDialog;
    private String shopId;


    @Override
    protected RefreshablePage getPageView() {
        return getUi();
    }

    @Override
    protected Presenter createPresenter() {
        return createCouponPresenter();
    }

    protected CouponPresenter createCouponPresenter() {
        return new CouponPresenter();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return inflater.inflate(R.layout.fragment_coupon_list, container, false);
    }

    /**
     * Exceptions while reading the arguments are logged, not thrown. A missing or empty shopId
     * becomes "0", which later selects the red-packet texts and images.
     */
    @Override
    public void onEnter(Bundle params) {
        super.onEnter(params);
        try {
            // If orderListData is not an ArrayList, the cast throws and the catch block logs it.
            orderList = (ArrayList<Object>) params.get("orderListData");
            couponSn = params.getString("coupon_sn");
            shopId = params.getString("shopId");
            if (TextUtils.isEmpty(shopId)) {
                shopId = "0";
            }
        } catch (Exception e) {
            Logger.logException("Exception", e);
        }
    }

    protected CouponView getUi() {
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Loading starts here, after onEnter has set shopId, so the request uses the caller's shop.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceFinish) {
        super.onActivityCreated(savedInstanceFinish);
        ((CouponPresenter) getPresenter()).loadCoupons(shopId);
    }

    private void initViews() {
        listView = (ListView) viewHelper.find(R.id.couponListView);
        emptyView = (TextView) viewHelper.find(R.id.iv_noCoupon);
        listView.setOnItemClickListener(this);


        // Inflated without a parent. It joins the list only in setAdapter.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_coupon_explain, null);
        CustomTextView ctv_coupon_explain = (CustomTextView) headerView.findViewById(R.id.ctv_coupon_explain);
        // shopId must be numeric: Integer.parseInt throws for a value such as "abc". The same
        // parse recurs in showTipDialog, showEmpty and updateRedPacketFlag.
        if (Integer.parseInt(shopId) == 0) {
            ctv_coupon_explain.setText(getActivity().getString(R.string.redpacket_instructions));
        } else {
            ctv_coupon_explain.setText(getActivity().getString(R.string.shop_coupon_instructions));
        }
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹窗显示一张图片
                showTipDialog();
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_mycoupon_activate");
            }
        });
        updateRedPacketFlag();

    }


    /**
     * Builds a new dialog on each call, showing a red-packet or coupon tip image by shop id.
     * Tapping the image closes it.
     */
    private void showTipDialog() {
        tipDialog = new Dialog(getActivity(), R.style.dialog);
        View content = View.inflate(getActivity().getApplicationContext(), R.layout.activity_coupon_tip_info, null);
        ImageView image = (ImageView) content.findViewById(R.id.image);
        if (Integer.parseInt(shopId) == 0) {
            image.setImageResource(R.drawable.redpacket_tips);
        } else {
            image.setImageResource(R.drawable.coupon_tips);
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tipDialog.dismiss();
            }
        });
        tipDialog.setContentView(content);
        tipDialog.show();
    }

    /**
     * Read by CouponActivity when it returns its result. Null when no coupon is chosen.
     */
    public Coupon getSelectedCoupon() {
        return ((CouponPresenter) getPresenter()).getSelectedCoupon();
    }

    @Override
    public void setAdapter(CouponListAdapter adapter) {
        // The header goes in before setAdapter. The presenter calls this only when it first
        // creates its adapter, so the header is added once.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    /**
     * The presenter indexes its own coupon list, so header rows are subtracted. With one header,
     * the first coupon at list position 1 becomes index 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((CouponPresenter) getPresenter()).onCouponClick(parent, view, position - listView.getHeaderViewsCount(), id);
    }

    @Override
    public void showEmpty() {
        // Picks red-packet or coupon wording and icon by shop id, then reveals the empty view.
        if (Integer.parseInt(shopId) == 0) {
            emptyView.setText(R.string.noPrileTorCoupon);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.no_redpacket), null, null);
        } else {
            emptyView.setText(R.string.noCoupon);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.no_coupon), null, null);
        }
        showView(emptyView);

    }

    /**
     * 更新红包的相关状态
     */
    private void updateRedPacketFlag() {
        // Only a CouponActivity host is told. Shop id "0" marks the page as red packets, any other
        // number as shop coupons.
        if (getActivity() instanceof CouponActivity) {
            if (Integer.parseInt(shopId) == 0) {
                ((CouponActivity) getActivity()).setRedPacket(true);
            } else {
                ((CouponActivity) getActivity()).setRedPacket(false);
            }
        }
    }

    @Override
    public ArrayList<Object> getOrderList() {
        return orderList;
    }

    @Override
    public String getCouponSn() {
        return couponSn;
    }

    @Override
    public int onCreateContentView() {
        return 0;
    }


    @Override
    public ViewContainer getRefreshableView() {
        return null;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {
    }

    @Override
    public String getShopId() {
        return shopId;
    }

}
