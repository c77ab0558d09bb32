/*
 * Shows one product row: checkbox, check mark, image, name, SKU, price with optional
 * struck-through original price, buy count, discount tag, low-stock tip and an add/subtract
 * quantity control. Callers fill it through setters that mostly hide a view when given empty or
 * non-positive input. Taps on the row, checkbox or checkbox container reach the caller through
 * ProductInfoClickListener callbacks. Quantity add and subtract taps go to plain click listeners
 * that are looked up at tap time.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.widget.CustomRelativeLayout;

/**
 * Several tag and tip views start hidden in initView and appear only when their setters show them.
 */
public class ProductInfoView extends FrameLayout implements View.OnClickListener {

    private View selectedContainer;
    private CheckBox selectedCheckBox;
    private ImageView positiveImg;
    private CustomRelativeLayout infoContainer;
    private CustomImageView productImg;
    private TextView nameView;
    private TextView priceView;
    private TextView skuView;
    private TextView buyNumView;
    @Deprecated
    private TextView bottomNoticeView;
    NumberAddAndSubView addAndSubView;
    private View.OnClickListener addListener;
    private View.OnClickListener subListener;
    private View cornerBuyGiveView;
    private View panicBuyView;
    private ProductInfoClickListener refundListener;
    private ProductInfoClickListener infoClickListener;
    private ProductInfoClickListener selectCallback;
    private View rightPart;
    private TextView lowStockTipView;
    private TextView originalPriceView;
    private CustomTextView depreciateTagView;

    /**
     * Only the info container, the checkbox and its container register this class as click
     * listener; other child views keep whatever handling the layout gives them.
     */
    private void initView(Context context) {
        View view = View.inflate(context, R.layout.product_info_view_new, this);
        ViewFinder finder = new ViewFinder(view);
        selectedCheckBox = (CheckBox) finder.findView(R.id.productSelectedView);
        selectedContainer = finder.findView(R.id.productSelectedViewContainer);
        positiveImg = (ImageView) finder.findView(R.id.productPostivieImg);
        depreciateTagView = (CustomTextView) finder.findView(R.id.depreciateTag);
        infoContainer = (CustomRelativeLayout) finder.findView(R.id.productInfo);
        productImg = (CustomImageView) finder.findView(R.id.productImg);
        nameView = (TextView) finder.findView(R.id.productName);
        skuView = (TextView) finder.findView(R.id.productSku);
        priceView = (TextView) finder.findView(R.id.productPrice);
        buyNumView = (TextView) finder.findView(R.id.productBuyNum);
        bottomNoticeView =  (TextView) finder.findView(R.id.productBottomNotice);
        rightPart = finder.findView(R.id.right);
        cornerBuyGiveView = finder.findView(R.id.corner_buy_give);
        panicBuyView = finder.findView(R.id.tag_panic_buy);
        lowStockTipView = (TextView) finder.findView(R.id.low_stock_tip);
        originalPriceView = (TextView) finder.findView(R.id.tv_original_price);
        addAndSubView = (NumberAddAndSubView) finder.findView(R.id.number_addandsubView);
        cornerBuyGiveView.setVisibility(GONE);
        infoContainer.setOnClickListener(this);
        selectedCheckBox.setOnClickListener(this);
        selectedContainer.setOnClickListener(this);
        panicBuyView.setVisibility(View.GONE);
        lowStockTipView.setVisibility(View.GONE);
        originalPriceView.setVisibility(View.GONE);
        bottomNoticeView.setVisibility(View.GONE);
    }

    /**
     * An empty or null value hides the original price; any other value shows it with
     * strike-through.
     */
    public void setOriginPrice(String originPrice) {
        if (TextUtils.isEmpty(originPrice)) {
            originalPriceView.setVisibility(GONE);
        } else {
            if(originalPriceView.getVisibility() != View.VISIBLE) {
                originalPriceView.setVisibility(VISIBLE);
            }
            // Strike-through is added to the existing flag set, keeping the other flags.
            // The check skips the update when strike-through is already present.
            if((originalPriceView.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == 0) {
                originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            originalPriceView.setText(originPrice);
        }
    }

    /**
     * Changes only visibility and leaves the text and strike-through flag as they are, so a hidden
     * original price can be shown again unchanged.
     */
    public void setOriginPriceVisible(boolean visible) {
        originalPriceView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomTipVisible(boolean visible) {
        bottomNoticeView.setVisibility(visible ? VISIBLE : GONE);
    }

    // 只负责隐藏抢购标签
    public void setPanicBuyVisible(boolean visible) {
        if(panicBuyView != null && !visible && panicBuyView.getVisibility() != View.GONE) {
            panicBuyView.setVisibility(View.GONE);
        }
    }

    /**
     * Visibility is changed only when it differs from the wanted state, and nothing happens if the
     * view was not found.
     */
    public void setLowStockTipVisible(boolean visible) {
        if(lowStockTipView != null) {
            if(visible) {
                if(lowStockTipView.getVisibility() != View.VISIBLE) {
                    lowStockTipView.setVisibility(View.VISIBLE);
                }
            }else {
                if(lowStockTipView.getVisibility() != View.GONE) {
                    lowStockTipView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Setting a tip always shows the view, even when the tip is empty.
     */
    public void setLowStockTip(String tip) {
        if(lowStockTipView != null) {
            if(lowStockTipView.getVisibility() != View.VISIBLE) {
                lowStockTipView.setVisibility(View.VISIBLE);
            }
            lowStockTipView.setText(tip);
        }
    }

    public ProductInfoView(Context context) {
        super(context);
        initView(context);
    }

    public ProductInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Hides with GONE, so the checkbox takes no space. setOnSelectCallback also changes this
     * visibility and replaces whatever was set here.
     */
    public void setSelectedVisible(boolean visible) {
        if (selectedCheckBox != null) {
            selectedCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setIsSelected(boolean isSelected) {
        selectedCheckBox.setChecked(isSelected);
    }

    // 是否显示✔
    public void setPositiveImgVisible(boolean isPositive) {
        if (isPositive) {
            positiveImg.setVisibility(View.VISIBLE);
        } else {
            positiveImg.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty titles clear the text, but the view stays visible and keeps its space.
     */
    public void setProductName(String title) {
        if (TextUtils.isEmpty(title)) {
            nameView.setText("");
        } else {
            nameView.setText(title);
        }
    }

    /**
     * maxLines of 0 or less leaves the current line limit unchanged; setProductSku with two
     * arguments works the same way.
     */
    public void setProductName(String title, int maxLines) {
        setProductName(title);
        if (maxLines > 0) {
            nameView.setMaxLines(maxLines);
        }
    }

    public void setProductSku(String productSku) {
        if (TextUtils.isEmpty(productSku)) {
            skuView.setText("");
        } else {
            skuView.setText(productSku);
        }
    }

    public void setDepreciateTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            depreciateTagView.setText("");
        } else {
            depreciateTagView.setText(tag);
        }
    }

    public void setProductSku(String productSku, int maxLines) {
        setProductSku(productSku);
        if (maxLines > 0) {
            skuView.setMaxLines(maxLines);
        }
    }

    /**
     * Negative prices show "￥0". Other prices, including zero, are shown after "￥" as formatted by
     * CommonUtils.formatTwoDecimals.
     */
    public void setProductPrice(double price) {
        if (price < 0) {
            priceView.setText("￥0");
        } else {
            priceView.setText("￥" + CommonUtils.formatTwoDecimals(price));
        }
    }

    /**
     * @param price 字符串类型
     */
    public void setProductPrice(String price) {
        // Null throws NullPointerException and text such as "abc" throws NumberFormatException;
        // both are logged and shown as price 0.
        try {
            setProductPrice(Double.parseDouble(price));
        } catch (NumberFormatException | NullPointerException e) {
            Logger.error(e.getMessage());
            setProductPrice(0);
        }
    }

    /**
     * 控制数量显示及加减按钮
     * @param buyNum 当前购买数量
     * @param maxBuyNum 最大购买数量
     */
    public void setSkuNumber(String buyNum, String maxBuyNum) {
        // The wrappers read addListener and subListener when tapped, so setOnProductAdd and
        // setOnProductSub work whether they are called before or after this method.
        addAndSubView.setNumber(buyNum, maxBuyNum);
        //添加加号监听
        addAndSubView.setOnNumberAddListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(null != addListener){
                    addListener.onClick(v);
                }
            }
        });
        //添加减号监听
        addAndSubView.setOnNumberSubListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(null != subListener){
                    subListener.onClick(v);
                }
            }
        });
    }


    /**
     * Example: 3 shows "x3"; 0 or a negative count hides the view.
     */
    public void setProductBuyNum(int count) {
        if (count <= 0) {
            buyNumView.setVisibility(View.GONE);
        } else {
            buyNumView.setVisibility(View.VISIBLE);
            buyNumView.setText("x" + count);
        }
    }

    /**
     * @param countStr 字符串类型
     */
    public void setProductBuyNum(String countStr) {
        // Null or non-numeric text is logged and treated as 0, which hides the count.
        try {
            setProductBuyNum(Integer.parseInt(countStr));
        } catch (NumberFormatException | NullPointerException e) {
            Logger.error(e.getMessage());
            setProductBuyNum(0);
        }
    }

    public CustomImageView getProductImg() {
        return productImg;
    }

    /**
     * 设置右侧区域的右内边距(dp)
     */
    public void setRightPartPadding(int paddingRight) {
        // Converts the dp value to pixels for the right edge only; left, top and bottom padding
        // are set to zero.
        rightPart.setPadding(0, 0, DensityUtils.dip2px(paddingRight), 0);
    }

    @Override
    public void onClick(View v) {
        // The checkbox and its container share one callback, so a tap on either one triggers
        // selectCallback once.
        switch (v.getId()) {
            case R.id.productRefund:
                if (refundListener != null) {
                    refundListener.onTriggered();
                }
                break;
            case R.id.productSelectedViewContainer:
            case R.id.productSelectedView:
                if (selectCallback != null) {
                    selectCallback.onTriggered();
                }
                break;
            case R.id.productInfo:
                if (infoClickListener != null) {
                    infoClickListener.onTriggered();
                }
                break;
        }
    }

    public void setOnProductInfoClick(ProductInfoClickListener listener) {
        infoClickListener = listener;
    }

    /**
     * Passing null hides the checkbox as well as clearing the callback, so a row without selection
     * shows no checkbox.
     */
    public void setOnSelectCallback(ProductInfoClickListener listener) {
        if (listener == null) {
            selectedCheckBox.setVisibility(View.GONE);
        } else {
            selectedCheckBox.setVisibility(View.VISIBLE);
        }
        selectCallback = listener;
    }
    
    public void setOnProductAdd(OnClickListener addListener){
        this.addListener = addListener;
    }
    
    public void setOnProductSub(OnClickListener subListener){
        this.subListener = subListener;
    }

    /**
     * Converts dp to pixels for the bottom edge only and keeps the other three paddings.
     */
    public void setBottomPadding(int paddingDp) {
        infoContainer.setPadding(infoContainer.getPaddingLeft(), infoContainer.getPaddingTop(),
                infoContainer.getPaddingRight(), DensityUtils.dip2px(paddingDp));
    }

    public CustomRelativeLayout getContainer() {
        return infoContainer;
    }

    public interface ProductInfoClickListener {
        void onTriggered();
    }

}
