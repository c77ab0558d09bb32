/*
 * Renders a product description block from a DescriptionProductJson. Each non-empty text becomes
 * an inflated CommonViewTextItem followed by a thin divider, each non-empty image URL becomes a
 * full-width image loaded through ImageLoader, and an 8dp gray band closes the block. Everything
 * is appended to contentContainer and nothing removes earlier children, so each setData call adds
 * another full set.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.bean.response.DescriptionProductJson;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

/**
 * 详情页通用View，根据服务端返回的JSON数据源填充在通用布局
 */
public class ProductDetailCommonView extends LinearLayout {

    LinearLayout contentContainer;

    public ProductDetailCommonView(Context context) {
        super(context);
        initView();
    }

    public ProductDetailCommonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductDetailCommonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProductDetailCommonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        ViewGroup v = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.product_detail_common_view, this,
                true);
        // Every view built in setData is added to this container.
        contentContainer = (LinearLayout) v.findViewById(R.id.common_content_container);
    }

    /**
     * 设置View数据
     * 
     * @param jsonData 服务端返回数据源
     */
    public void setData(DescriptionProductJson jsonData) {
        // A null source adds nothing, not even the bottom band.
        if (jsonData == null) {
            return;
        }
        //填充wordArr
        if (jsonData.getWordArr() != null && jsonData.getWordArr().size() > 0) {
            for (String word : jsonData.getWordArr()) {
                if (!StringUtils.isEmpty(word)) {
                    CommonViewTextItem itemText = new CommonViewTextItem(getContext());
                    ((CustomTextView) itemText.findViewById(R.id.description_product_text)).setText("" + word);
                    contentContainer.addView(itemText);
                    //分割线
                    View line = new View(getContext());
                    line.setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
                    // Each text item is followed by a 0.5dp divider in color_f3f3f3.
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (DisplayUtils.dipToPx(getContext(), 0.5f)));
                    contentContainer.addView(line, params);
                }
            }
        }
        //填充ImageArr
        if (jsonData.getImgArr() != null && jsonData.getImgArr().size() > 0) {
            for (String url : jsonData.getImgArr()) {
                if (!StringUtils.isEmpty(url)) {
                    CustomImageView imageView = createImageView();
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // Images get 10dp side margins and a 5dp gap below.
                    params.setMargins(DisplayUtils.dipToPx(getContext(), 10f), 0, DisplayUtils.dipToPx(getContext(), 10f), DisplayUtils.dipToPx(getContext(), 5f));
                    contentContainer.addView(imageView, params);
                    ImageLoader.getInstance().loadImage(imageView, url);
                }
            }
        }
        //底部分割线
        View lineBottom = new View(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(getContext(), 8f));
        lineBottom.setBackgroundColor(Color.parseColor("#f3f3f3"));
        lineBottom.setLayoutParams(params);
        contentContainer.addView(lineBottom, params);

    }

    /**
     * 创建ImageView通用方法
     */
    private CustomImageView createImageView() {
        CustomImageView imageView = new CustomImageView(getContext());
        // Images fade in over 300 ms and, with FIT_XY, stretch to fill their bounds without
        // keeping their aspect ratio.
        imageView.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build());
        imageView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return imageView;
    }

    /**
     * 填充Text数据的View类
     */
    public class CommonViewTextItem extends RelativeLayout {

        public CommonViewTextItem(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            ViewGroup v = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.product_detail_common_item, this, true);
        }
    }
}
