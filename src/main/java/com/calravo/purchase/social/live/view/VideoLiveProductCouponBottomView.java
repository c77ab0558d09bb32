/*
 * Renders a bottom bar with product, coupon and share buttons, forwarding each click to a single
 * BottomProductClickListener, plus count badges on product and coupon. Each count is stored only
 * as its badge's text, and the getters parse that text back into a number, so a setter and its
 * getter must go together.
 */
package com.calravo.purchase.social.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.border.RoundedBorderDrawable;

public class VideoLiveProductCouponBottomView extends RelativeLayout {

    private FrameLayout productLayout;
    private CustomTextView productCountText;
    private CustomTextView couponCountText;
    private FrameLayout couponLayout;
    private FrameLayout shareLayout;
    /**
     * Optional; clicks are ignored until a listener is set.
     */
    private BottomProductClickListener clickListener;

    public void setBottomProductClickListener(BottomProductClickListener listener){
        clickListener = listener;
    }

    public VideoLiveProductCouponBottomView(Context context) {
        super(context);
        initViews();
    }

    public VideoLiveProductCouponBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoLiveProductCouponBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLiveProductCouponBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * All four constructors end here, so every view inflates the same layout and wires the same
     * three click handlers.
     */
    private void initViews(){
        inflate(getContext(), R.layout.video_live_product_coupon_view, this);
        productLayout = (FrameLayout) findViewById(R.id.video_live_bottom_product_view);
        productCountText = (CustomTextView) findViewById(R.id.video_live_bottom_product_count);
        couponCountText = (CustomTextView) findViewById(R.id.video_live_bottom_coupon_count);
        couponLayout = (FrameLayout) findViewById(R.id.video_live_bottom_coupon_view);
        shareLayout = (FrameLayout) findViewById(R.id.video_live_bottom_share_view);
        productLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onProductClick(view);
                }
            }
        });
        couponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onCouponClick(view);
                }
            }
        });
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onShareClick(view);
                }
            }
        });
    }

    /**
     * Fill and border use the same color, with a 0.5dp border; a new drawable is built on every
     * call.
     */
    private Drawable createBackground(Context context)
    {
        int fillColor = context.getResources().getColor(R.color.color_fa2b5c);
        int borderColor = context.getResources().getColor(R.color.color_fa2b5c);

        int borderWidth = DensityUtils.dip2px(0.5f);

        return new RoundedBorderDrawable(fillColor, borderColor, borderWidth);
    }

    /**
     * Any non-zero count, negative included, shows the badge with that number; zero hides it and
     * stores "0" so getProductCount returns 0.
     */
    public void setProductCount(int count) {
        if(count != 0){
            WidgetUtils.setGone(productCountText, false);
            productCountText.setText("" + count);
        }else{
            WidgetUtils.setGone(productCountText, true);
            productCountText.setText("0");
        }
        // The rounded background is reapplied on each update, built from the application context
        // rather than the view's context.
        productCountText.setBackgroundDrawable(createBackground(CalravoApplication.getAppContext()));
    }

    public void setCouponCount(int count) {
        // Zero hides the badge and stores "0", so getCouponCount then returns 0.
        if(count != 0){
            WidgetUtils.setGone(couponCountText, false);
            couponCountText.setText("" + count);
        }else{
            WidgetUtils.setGone(couponCountText, true);
            couponCountText.setText("0");
        }
        couponCountText.setBackgroundDrawable(createBackground(CalravoApplication.getAppContext()));
    }

    /**
     * Parses the badge text and returns 0 only when it is empty; after setProductCount(5) it
     * returns 5.
     */
    public int getProductCount(){
        return StringUtils.isEmpty(productCountText.getText().toString()) ? 0 : Integer.parseInt(productCountText.getText().toString());
    }
    public int getCouponCount(){
        return StringUtils.isEmpty(couponCountText.getText().toString()) ? 0 : Integer.parseInt(couponCountText.getText().toString());
    }

    public interface BottomProductClickListener{

        void onProductClick(View view);
        void onCouponClick(View view);
        void onShareClick(View view);
    }
}
