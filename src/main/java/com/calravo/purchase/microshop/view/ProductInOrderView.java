/*
 * A product row in an order list, inflated from order_details_product_item. bindProduct fills the
 * image, title with an optional oversea badge, SKU text, price, count, refund status, activity and
 * stock badges and the freight notice from a ProductModel, and bindOrderItem passes a BuyGiveRow's
 * product into it. Binding also registers the view as its own click handler, and onClick sends a
 * tap to the refund, buy-give or plain product listener, depending on which view was hit and on
 * the bound model. The freight notice opens a dialog that is created on first use and then reused.
 */
package com.calravo.purchase.microshop.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.orderlist.viewbean.BuyGiveRow;

/**
 * 订单列表中的商品view
 */
@SuppressWarnings("FieldCanBeLocal")
public class ProductInOrderView extends RelativeLayout implements View.OnClickListener {

    private View topLine;

    private CustomImageView productImage;
    private TextView productTitle;
    private TextView skuValue;
    private TextView priceView;
    private TextView buyNumView;
    private CustomTextView freightView;

    //买赠商品上的角标
    private View buyGiveCorner;

    //抢购商品上的角标
    private View panicBuyTag;

    //价格前面的原价标志
    private View originalPrice;

    //库存不足角标
    private TextView lowStockTip;

    private ProductModel productModel;

    private OnClickListener productClickListener;
    private OnClickListener buyGiveClickListener;
    private OnClickListener refundClickListener;
    private TextView refundView;
    Dialog freeExpressDialog;


    public ProductInOrderView(Context context) {
        super(context);
        initView();
    }

    public ProductInOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductInOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.order_details_product_item, this);
        productImage = (CustomImageView) findViewById(R.id.iv_good_img);
        productTitle = (TextView) findViewById(R.id.tv_good_title);
        skuValue = (TextView) findViewById(R.id.tv_good_SKUValue);
        priceView = (TextView) findViewById(R.id.productPrice);
        buyNumView = (TextView) findViewById(R.id.productBuyNum);
        buyGiveCorner = findViewById(R.id.corner_buy_give);
        topLine = findViewById(R.id.top_line);
        panicBuyTag = findViewById(R.id.tag_panic_buy);
        originalPrice = findViewById(R.id.tv_original_price);
        lowStockTip = (TextView) findViewById(R.id.low_stock_tip);
        refundView = (TextView) findViewById(R.id.productRefund);
        freightView = (CustomTextView) findViewById(R.id.tv_freight);

        // Badges and the refund button start hidden so an unbound row shows only its basic fields.
        panicBuyTag.setVisibility(GONE);
        originalPrice.setVisibility(GONE);
        lowStockTip.setVisibility(GONE);
        refundView.setVisibility(GONE);

        refundView.setOnClickListener(this);
    }

    public void setDividerLine(int heightPixel, int colorRes) {

        // LayoutParams here is RelativeLayout's; when topLine has none, a full-width one is
        // created with the requested height. colorRes is a color resource id, not a color value.
        LayoutParams params = (LayoutParams) topLine.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPixel);
        } else {
            params.height = heightPixel;
        }
        topLine.setLayoutParams(params);

        topLine.setBackgroundColor(getResources().getColor(colorRes));
    }


    public void bindProduct(ProductModel product) {
        this.productModel = product;

        // The refund button appears only when the product carries refund status text;
        // setRefundVisible can override this later.
        if (StringUtils.isEmpty(product.getRefund_status_cn())) {
            refundView.setVisibility(GONE);
        } else {
            refundView.setText(product.getRefund_status_cn());
            refundView.setVisibility(VISIBLE);
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(productImage, product.getProduct_img_url());

        //设置海外的商品
        if (product.isOversea()) {
            CommonUtils.setTextWithBadge(R.drawable.tag_oversea, product.getProduct_title(), productTitle);
        } else {
            CommonUtils.setTextWithBadge(-1, product.getProduct_title(), productTitle);
        }

        if (product.getSku_values() != null) {
            // Each SKU value is followed by two spaces, e.g. "Red;XL" becomes "Red  XL  "; a null
            // SKU clears the text so a reused row shows none.
            String[] name = product.getSku_values().split(";");
            StringBuilder sku_value = new StringBuilder();
            if (name != null) {
                int len = name.length;

                for (int i = 0; i < len; i++) {
                    sku_value.append(name[i] + "  ");
                }

                skuValue.setText(sku_value);
            }
        } else {
            skuValue.setText("");
        }
        priceView.setText("￥" + product.getProduct_price());
        // A count of 2 shows "x2件".
        buyNumView.setText(String.format("x%s件", product.getProduct_count()));
        // The row routes taps into onClick only from the first bind on.
        setOnClickListener(this);

        // Buy-give products swap the price and count for the corner badge.
        updateBuyGiveVisibility(product.isBuyGiveProduct());

        if (product.getMessageTag() != null && product.getMessageTag().getActivityTag() != null
                && !TextUtils.isEmpty(product.getMessageTag().getActivityTag().getPrice())) {
            panicBuyTag.setVisibility(VISIBLE);
        } else {
            panicBuyTag.setVisibility(GONE);
        }

        originalPrice.setVisibility(GONE);

        // When the message tag has a non-empty entry at index 3, its text is shown in lowStockTip.
        if (product.getMessageTag() != null && product.getMessageTag().getTagInfo(3) != null
                && !TextUtils.isEmpty(product.getMessageTag().getTagInfo(3).getTag())) {
            lowStockTip.setVisibility(View.VISIBLE);
            lowStockTip.setText(product.getMessageTag().getTagInfo(3).getTag());
        } else {
            lowStockTip.setVisibility(View.GONE);
        }

        // Freight status 0 or an empty description hides the notice; otherwise tapping it opens
        // the free-express dialog.
        if (product.getFreight_status() == 0 || TextUtils.isEmpty(product.getFreight_desc())) {
            WidgetUtils.setGone(freightView, true);
        } else {
            freightView.setText(product.getFreight_desc());
            WidgetUtils.setGone(freightView, false);
            freightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFreeExpressDialog();
                }
            });
        }
    }

    private void showFreeExpressDialog() {
        // The dialog is created once per view and reused, but its content is inflated anew on
        // every show; tapping the content or outside it dismisses it.
        if (freeExpressDialog == null) {
            freeExpressDialog = new Dialog(getContext(), R.style.dialog);
        }
        View view = View.inflate(CalravoApplication.getAppContext(), R.layout.dialog_free_express_insurance, null);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                freeExpressDialog.dismiss();
            }
        });
        freeExpressDialog.setCanceledOnTouchOutside(true);
        freeExpressDialog.setContentView(view);
        freeExpressDialog.show();
    }

    private void updateBuyGiveVisibility(boolean visible) {
        if (visible) {
            buyGiveCorner.setVisibility(View.VISIBLE);

            priceView.setVisibility(View.GONE);
            buyNumView.setVisibility(View.GONE);
        } else {
            buyGiveCorner.setVisibility(View.GONE);

            priceView.setVisibility(View.VISIBLE);
            buyNumView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnProductClickListener(OnClickListener listener) {
        this.productClickListener = listener;
    }

    public void setOnBuyGiveProductClickListener(OnClickListener listener) {
        this.buyGiveClickListener = listener;
    }

    public void setOnRefundButtonClickListener(OnClickListener listener) {
        this.refundClickListener = listener;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        // Taps before any product is bound do nothing.
        if (productModel == null) {
            return;
        }

        // A refund tap goes to the refund listener only when one is set; otherwise it falls
        // through to the routing below.
        if (v == refundView && refundClickListener != null) {
            refundClickListener.onClick(v);
            return;
        }

        // The route follows the bound model, not the tapped view, and the chosen listener receives
        // the tapped view.
        if (productModel.isBuyGiveProduct()) {
            if (buyGiveClickListener != null) {
                buyGiveClickListener.onClick(v);
            }
        } else {
            if (productClickListener != null) {
                productClickListener.onClick(v);
            }
        }

    }

    public void bindOrderItem(BuyGiveRow orderItem) {
        bindProduct(orderItem.getProduct());
    }

    /**
     * 是否显示"退货"按钮
     */
    public void setRefundVisible(boolean isVisible) {
        if (refundView != null) {
            refundView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }


    public boolean isRefundVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        return refundView != null && (refundView.getVisibility() == TextView.VISIBLE);
    }

}
