/*
 * Shows the sale bar as a single banner image instead of styled text. The image view is looked up
 * once after inflation, and showBanner widens it to the screen width and hands the banner URL to
 * the shared image loader. Style type is 2.
 */
package com.calravo.purchase.app.view.specialsalebannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.ProductTimeLimitedBuyData;

public class SaleBarPictureStyle extends SaleBarBasicView {

    private CustomImageView imageView;

    public SaleBarPictureStyle(Context context) {
        super(context);
        initViews();
    }

    public SaleBarPictureStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SaleBarPictureStyle(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // The id must exist in the picture-style layout inflated by getContentView.
        imageView = (CustomImageView) viewHolder.findView(R.id.image_style);
    }

    @Override
    public View getContentView() {
        return layoutInflater.inflate(R.layout.special_sale_banner_view_pic_style, this,
                true);
    }

    @Override
    public void setSaleBarStyle(ProductTimeLimitedBuyData product, int saleState) {
        
    }

    @Override
    public int getStyleType() {
        return 2;
    }
    
    public void showBanner(ProductTimeLimitedBuyData.ActivityBanner aBanner){
        // A null banner leaves the image view as it is.
        if(aBanner != null){
            float screenWidth = CommonUtils.getScreenWidth();
            ((RelativeLayout.LayoutParams)imageView.getLayoutParams()).width = (int) screenWidth;
            ImageLoader.getInstance().display(imageView, aBanner.getUrl());
        } 
    } 

}
