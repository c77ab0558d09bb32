/*
 * Bottom bar of a SKU panel with an OK button, an add-to-cart text and a cancel text, all handled
 * by this view's single onClick. OK and add-to-cart both call the listener's onOkClick, and cancel
 * calls onCancelClick; with no listener set, clicks do nothing. Style 4 hides the OK button and
 * shows the live container.
 */
package com.calravo.purchase.microshop.sku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomButton;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.R;

public class SkuBottomView extends RelativeLayout implements View.OnClickListener {

    private CustomButton okButton;
    private CustomTextView addToCartText; // 加入购物车
    private CustomTextView cancelText;
    /**
     * Live-style container. setBottomStyle only ever shows it and never hides it again.
     */
    private LinearLayout bottomContainer;

    BottomViewListener listener;

    public interface BottomViewListener {
        void onOkClick();

        void onCancelClick();
    }

    public void setOnBottomButtonOkClick(BottomViewListener listener) {
        this.listener = listener;
    }

    public SkuBottomView(Context context) {
        super(context);
        initViews();
    }

    public SkuBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SkuBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    
	public CustomTextView getSkuAddGoodsCart() {
        return addToCartText;
    }

    /**
     * Registers this view as the click listener of all three controls, so onClick below tells them
     * apart by id.
     */
    public void initViews() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.sku_bottom_view, this, true);

        okButton = (CustomButton) view.findViewById(R.id.bt_ok);
        addToCartText = (CustomTextView) view.findViewById(R.id.sku_add_goodscart);
        cancelText = (CustomTextView) view.findViewById(R.id.sku_bottom_cancel);
        bottomContainer = (LinearLayout) view.findViewById(R.id.live_style_sku_bottom);

        okButton.setOnClickListener(this);
        addToCartText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    public Button getBt_ok() {
        return okButton;
    }

    /**
     * Any style other than 4 changes nothing, so the views keep whatever state the layout or an
     * earlier call left.
     */
    public void setBottomStyle(int style) {
        if (4 == style) {
            WidgetUtils.setGone(okButton, true);
            WidgetUtils.setGone(bottomContainer, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Add-to-cart shares onOkClick with OK, so the listener cannot tell the two apart from the
        // callback.
        if (v.getId() == R.id.bt_ok || v.getId() == R.id.sku_add_goodscart) {
            if (listener != null) {
                listener.onOkClick();
            }
        } else if (v.getId() == R.id.sku_bottom_cancel) {
            if (listener != null) {
                listener.onCancelClick();
            }
        }
    }
}
