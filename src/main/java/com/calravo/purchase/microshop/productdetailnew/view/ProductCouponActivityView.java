/*
 * Combines the service tags, coupon, installment and activity sections of the product page,
 * feeding each the parts of one product. bindData hides the whole view when the product is null.
 * Otherwise it binds the tag, coupon and installment children first and then reads their
 * visibility: this shows or hides the separator after the installment row and tells the activity
 * view whether a coupon is shown. The activity view is bound last, so it already has that flag.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.bean.Commission;
import com.calravo.purchase.microshop.bean.ProductDetailActivityInfo;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;

/**
 * 商品详情页:优惠券，活动信息:花呗分期
 *
 */
public class ProductCouponActivityView extends LinearLayout{

    //优惠券
    private ProductDetailCouponView couponView;
    private ProductActivityView activityView;
    private ProductActivityItemView huabeiItemView;
    private ProductSubsidiaryTagView subsidiaryTagView;
    /**
     * Separator views; this class toggles only deliver1View.
     */
    private View deliver0View;
    private View deliver1View;

    public ProductCouponActivityView(Context context){
        super(context);
        initViews();
    }

    public ProductCouponActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProductCouponActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by every constructor: stacks children vertically, inflates the composite layout and
     * caches each child by id.
     */
    public void initViews(){
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.product_detail_coupon_activity_view, this);
        couponView = (ProductDetailCouponView) findViewById(R.id.coupon_view);
        activityView = (ProductActivityView) findViewById(R.id.activity_view);
        subsidiaryTagView = (ProductSubsidiaryTagView) findViewById(R.id.product_subsidiary_tag);
        deliver0View = findViewById(R.id.deliver_0);
        huabeiItemView = (ProductActivityItemView) findViewById(R.id.huabei_item);
        deliver1View = findViewById(R.id.deliver_1);
    }

    public void bindData(ProductDetailPresenter listener, MsProduct product,
			TempleCoupon templeCoupon, ProductDetailActivityInfo acectivity,
			String activiedDesc, Commission commission) {
		// A null product hides the view and leaves the children unbound; the non-null path does
		// not make this view visible again.
		if (product == null) {
			WidgetUtils.setGone(this, true);
			return;
		}
		subsidiaryTagView.setData(product.getService_info_new());
		couponView.bindData(listener, product, templeCoupon);
		huabeiItemView.bindData(product.getInstallment_info(), product.is_hb());
		// Relies on huabeiItemView.bindData, on the line above, having already set its own
		// visibility.
		if (huabeiItemView.getVisibility() == View.GONE) {
			WidgetUtils.setGone(deliver1View, true);
		} else {
			WidgetUtils.setGone(deliver1View, false);
		}
		// Coupon visibility is read only after couponView.bindData, so moving that call below this
		// check would use stale visibility.
		if (couponView.getVisibility() == View.GONE) {// 没有优惠券
			activityView.setIsHasShopCoupom(false);
		} else {
			activityView.setIsHasShopCoupom(true);
		}
		// Runs after setIsHasShopCoupom, so the activity view binds with the coupon flag in place.
		activityView.setData(acectivity, 1, activiedDesc, commission, listener, 1);
	}
}
