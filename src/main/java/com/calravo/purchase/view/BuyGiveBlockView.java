/*
 * Block that shows the gift product picked for a buy-and-give offer. bindViewBean reads the bean's
 * current state: only the selected state reveals the selection area and fills it with the chosen
 * product's image, title and SKU text, while every other state hides it. The last bean bound is
 * kept so that isLevelInvalid can report whether that offer's level is invalid.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.goodscart.viewbean.BuyGiveViewBean;
import com.calravo.purchase.microshop.model.ProductModel;

public class BuyGiveBlockView extends RelativeLayout {

    private CustomImageView productImage;
    private TextView productNameView;
    private TextView productSkuView;
    private View selectedView;
    private BuyGiveViewBean viewBean;

    public BuyGiveBlockView(Context context) {
        super(context);
        initViews();
    }

    public BuyGiveBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.view_block_buy_give, this);
        selectedView = findViewById(R.id.seleted_view);
        productImage = (CustomImageView) findViewById(R.id.productImg);
        productNameView = (TextView) findViewById(R.id.productName);
        productSkuView = (TextView) findViewById(R.id.productSku);
        // This is the same view as selectedView, so the selection area starts hidden. The right
        // view is hidden too, and nothing here shows it again.
        findViewById(R.id.seleted_view).setVisibility(GONE);
        findViewById(R.id.right).setVisibility(GONE);
    }

    public boolean isLevelInvalid() {
        return viewBean != null && viewBean.getCurrentState() == BuyGiveViewBean.ViewState.LEVEL_INVALID;
    }

    public void bindViewBean(BuyGiveViewBean viewBean) {
        // A null bean or state hides the selection but leaves the earlier bean in place, so
        // isLevelInvalid still answers for that bean.
        if (viewBean == null || viewBean.getCurrentState() == null) {
            selectedView.setVisibility(GONE);
            return;
        }
        this.viewBean = viewBean;
        switch (this.viewBean.getCurrentState()) {
            case NOT_SELECTABLE:
                selectedView.setVisibility(GONE);
                break;
            case SELECTABLE:
                selectedView.setVisibility(GONE);
                break;
            case SELECTED:
                selectedView.setVisibility(VISIBLE);
                // In this state the activity's selected product must be non-null, since its fields
                // are read without a check.
                ProductModel selectedProduct = viewBean.getActivity().getSelectedProduct();
                ImageLoader.getInstance().display(productImage, selectedProduct.getProduct_img_url());
                productNameView.setText(selectedProduct.getProduct_title());
                productSkuView.setText(selectedProduct.getSku_values());
                break;
            case LEVEL_INVALID:
                selectedView.setVisibility(GONE);
                break;
        }
    }
}
