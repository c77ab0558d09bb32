/*
 * Shows a shop's coupons as rows and lets the user claim each one. loadFromIntent reads the shop
 * ID and asks the model for the list. The model calls back showCoupons, which inflates one row per
 * coupon into the screen's container and tags the row's views with the coupon's ID. A claim tap
 * goes through model.acceptCoupon, and onCouponAccepted finds the row again by those tags and
 * restyles it through setBtnState. A null, empty or failed list response finishes the activity.
 */
package com.calravo.purchase.microshop.goodscart.coupon;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.storage.db.DateUtils;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.coupon.AccptedShopCoupon;
import com.calravo.purchase.microshop.coupon.ReceiveCoupon;
import com.calravo.purchase.microshop.productdetailnew.PriceFormatter;
import com.calravo.purchase.microshop.util.BanUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class CouponListPresenter extends MicroShopBaseActivity<CouponListScreen> implements CouponView {

    private CouponListScreen view;
    private CouponModel model; //列表数据
    private LinearLayout couponContainer; //领券的容器
    private String shopId; //店铺ID
    /**
     * Intent value used only to choose which analytics event a claim tap reports; it is 0 when the
     * extra is absent.
     */
    private int fromProductDetail ;

    /**
     * Created while the first row is rendered, then reused for every later row.
     */
    private PriceFormatter priceFormatter;

    /**
     * The model is linked back to this presenter at construction, because every model response is
     * delivered through its view.
     */
    public CouponListPresenter(boolean needTitle, CouponListScreen couponListScreen) {
        super(needTitle);
        this.view =couponListScreen;
        this.model = new CouponModelImpl();
        this.model.setView(this);
    }

    public void loadFromIntent(Intent intent){
        // 获取传输过来的店铺Id
        shopId = intent.getExtras().getString("shopId");
        // An empty or missing shopId shows a toast and finishes the activity instead of sending a
        // request.
        if (TextUtils.isEmpty(shopId) && getActivity() != null) {
            ToastUtils.show(getActivity(), "参数错误");
            getActivity().finish();
        } else {
            fromProductDetail = intent.getIntExtra("from_product_detail_get_coupon", 0);
            requestCoupons();
        }
    }

    private void requestCoupons() {
        model.requestCouponList(shopId);
    }

    @Override
    public void showCoupons(ReceiveCoupon response) {
        // Does nothing once the activity is gone. Rows are appended with addView and never
        // cleared, so each call adds to what the container already holds.
        if (getActivity() != null) {
            ArrayList<Coupon> couponList = response.getData();
            if (couponList == null) {
                getActivity().finish();
            } else if (couponList.size() == 0) {
                getActivity().finish();
            } else {
                couponContainer = view.getContainer();
                int size = couponList.size();
                for (int i = 0; i < size; i++) {
                    final Coupon item = couponList.get(i);
                    View couponView = View.inflate(getActivity(), R.layout.shopcart_couponlistitem, null);
                    TextView priceTv = (TextView) couponView.findViewById(R.id.coupon_price);
                    TextView limitpriceTv = (TextView) couponView.findViewById(R.id.coupon_condition);
                    TextView getCouponBtn = (TextView) couponView.findViewById(R.id.getcoupon_button);
                    CustomTextView tvSpecial = (CustomTextView)couponView.findViewById(R.id.ctv_spcial_coupon);
                    TextView couponValidityTv = (TextView) couponView.findViewById(R.id.coupon_period);
                    TextView noticeTimeTv = (TextView)couponView.findViewById(R.id.coupon_before_time_start_alert);
                    // The tags let onCouponAccepted find this row later. The button is tagged with
                    // the coupon ID alone, and the special label with the ID joined to the range;
                    // for example, ID 12 and range "product" give the tag "12product".
                    getCouponBtn.setTag(item.getId());
                    tvSpecial.setTag(item.getId() + item.getRange());
                    getCouponBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            model.acceptCoupon(item);
                            // 上报
                            if (fromProductDetail == 272) {
                                UmengStat.trackEvent(getActivity(), "shop_coupon_getcoupon");
                            }else {
                                UmengStat.trackEvent(getActivity(), "pc_mycart_getstorecoupons");
                            }
                        }
                    });

                    tvSpecial.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(getActivity() == null)
                                return;
                            // The special label only opens its template; for a coupon with no
                            // template the tap is ignored.
                            if (!TextUtils.isEmpty(item.getTemplate())) {
                                //统计特殊优惠券点击
                                UmengStat.trackEvent(CalravoApplication.getInstance(), "pop_coupongoods_click");
                                TemplateUtils.startTemplate(getActivity(), item.getTemplate(), item.getQuery());
                            }
                        }
                    });

                    setBtnState(item.getRange(), item.getStatus(),  getCouponBtn, tvSpecial);
                    Resources resources = getActivity().getResources();
                    if(priceFormatter == null){
                        priceFormatter = new PriceFormatter(getActivity());
                        priceFormatter.setSymbolSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.font_12_sp)));
                    }
                    priceTv.setText(priceFormatter.formatPrice(item.getFace_value()));
                    String limitstr = resources.getString(R.string.limit_condation);
                    String limitText = String.format(limitstr, item.getLimit_description_price());
                    long startTime = 0;
                    long endTime = 0;
                    try {
                        // Times arrive as strings of seconds and are scaled to milliseconds, so
                        // "1700000000" becomes 1700000000000, and null counts as 0. If parsing the
                        // start fails, both values stay 0; if only the end fails, the start keeps
                        // its parsed value.
                        startTime = Long.parseLong(item.getStart_time() != null ? item.getStart_time() : "0") * 1000;
                        endTime = Long.parseLong(item.getEnd_time() != null ? item.getEnd_time() : "0") * 1000;
                    } catch (NumberFormatException e) {
                        CrashLogger.log(e);
                    }
                    String content = DateUtils.formatDateSlash(startTime) + "至" + DateUtils.formatDateSlash(endTime);
                    couponValidityTv.setText("有效期" + content);
                    // Compares against the app's server clock, not the device clock. A coupon that
                    // has not started yet shows the notice view and loses the special-shop suffix.
                    boolean isFuture = AppManager.getInstance().getServerTimeMillis()<startTime;

                    // The special-shop suffix is added only when the coupon has started and its
                    // range is exactly "product".
                    limitpriceTv.setText(!isFuture && TextUtils.equals(item.getRange(), "product") ? TextUtils.concat(limitText, resources.getString(R.string.special_shop_coupon)).toString() : limitText);
                    noticeTimeTv.setVisibility(isFuture? View.VISIBLE: View.GONE);
                    couponContainer.addView(couponView);
                }
            }

        }
    }

    //设置按钮状态.tvSpecial特殊商品优惠券的TextView
    private void setBtnState(String rangeTV, String status, TextView getCouponBtn, CustomTextView tvSpecial) {
        // Returns without touching any view when the activity is null, destroyed or finishing,
        // because the resources below are read from it.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        Resources resources = getActivity().getResources();
        // Status "29" with range "product" passes true for the button and false for the label.
        // Every other combination passes the opposite flags.
        if("29".equals(status) && "product".equals(rangeTV)){
            WidgetUtils.setGone(getCouponBtn,true);
            WidgetUtils.setGone(tvSpecial,false);
        }else{
            WidgetUtils.setGone(getCouponBtn,false);
            WidgetUtils.setGone(tvSpecial,true);
        }
        // Only status "0" leaves the button clickable, with the get-coupon text. Statuses "29",
        // "28" and "30" each make it unclickable, with their own text.
        if ("0".equals(status)) {
            getCouponBtn.setTextColor(getActivity().getResources().getColor(R.color.color_fa2b5c));
            getCouponBtn.setBackgroundResource(R.drawable.coupon_list_take_btn_selected);
            getCouponBtn.setClickable(true);
            getCouponBtn.setText(resources.getString(R.string.getcoupon));
        } else if ("29".equals(status)) {
            getCouponBtn.setTextColor(getActivity().getResources().getColor(R.color.color_666666));
            getCouponBtn.setBackgroundResource(R.drawable.coupon_list_take_btn_unselected);
            getCouponBtn.setClickable(false);
            getCouponBtn.setText(resources.getString(R.string.get_haved));
        } else if ("28".equals(status)) {
            getCouponBtn.setTextColor(getActivity().getResources().getColor(R.color.color_666666));
            getCouponBtn.setBackgroundResource(R.drawable.coupon_list_take_btn_unselected);
            getCouponBtn.setClickable(false);
            getCouponBtn.setText(resources.getString(R.string.get_endtime));
        } else if ("30".equals(status)) {
            getCouponBtn.setTextColor(getActivity().getResources().getColor(R.color.color_666666));
            getCouponBtn.setBackgroundResource(R.drawable.coupon_list_take_btn_unselected);
            getCouponBtn.setClickable(false);
            getCouponBtn.setText(resources.getString(R.string.get_maxnum));
        } else {
            // Any other status is converted to an int and handed to OrderStatusHandler, and the
            // button is not restyled.
            new OrderStatusHandler(getActivity(), StringUtils.toInt(status), false, true);
        }
    }

    @Override
    public void closeOnError() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCouponAccepted(AccptedShopCoupon mAcceptCouponResult, Coupon coupon) {
        // Depends on showCoupons having run, because it searches couponContainer by the tags set
        // there. A result status of 32 shows the ban message and leaves the row as it is. Status 0
        // is mapped to "29", so the row gets the same styling as a listed "29". Any other status
        // passes through as text, so 28 becomes "28".
        if (mAcceptCouponResult != null && coupon != null) {
            View getCouponBtnView = couponContainer.findViewWithTag(coupon.getId());
            CustomTextView tvSpecial = (CustomTextView)couponContainer.findViewWithTag(coupon.getId() + coupon.getRange());
            // The update is skipped when no view carries the tag, since instanceof is false for
            // the resulting null.
            if (getCouponBtnView instanceof TextView) {
                if (mAcceptCouponResult.getStatus() == 32) {
                    BanUtils.showBanMessage(getActivity(), BanUtils.BanType.COUPON);
                } else {
                    String status = mAcceptCouponResult.getStatus() == 0 ? "29" : String.valueOf(mAcceptCouponResult.getStatus());
                    setBtnState(coupon.getRange(), status, (TextView) getCouponBtnView, tvSpecial);
                }
            }
        }
    }

    @Override
    public void onAcceptError(NetWorkError error) {
        // Only shows a toast; the row keeps its current state.
        BaseCoreActivity act = getActivity();
        if(act!=null){
            ToastUtils.show(act, act.getResources().getString(R.string.get_failed));
        }
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }
}
