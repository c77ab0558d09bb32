/*
 * A share panel with a grid of share targets, a close button, a backdrop, a join-shop button and
 * an optional commission line. Every user action is forwarded to a single ShareActionCallback. The
 * caller supplies the grid items through setShareItems and the listener through
 * setShareClickCallBack. Until a callback is set, clicks are ignored.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.microshop.productdetailnew.adapter.ShareAdapter;

import java.util.List;

public class ProductDetailShareView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView closeButton;
    private GridView shareGrid;
    private TextView joinShopButton;
    private View backgroundView;
    private TextView commissionPriceView;
    private RelativeLayout commissionContainer;
    private ShareActionCallback shareCallback;
    private List<Integer> shareIds;

    /**
     * onShareItemClick receives the value from the icons list at the tapped position, not the
     * position itself.
     */
    public interface ShareActionCallback {
        void onShareDismiss();

        void onJoinShopClick();

        void onShareItemClick(int position);
    }

    public ProductDetailShareView(Context context) {
        super(context);
        initViews();
    }

    public ProductDetailShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductDetailShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.product_detail_share_view, this);
        shareGrid = (GridView) findViewById(R.id.gv_share);
        closeButton = (ImageView) findViewById(R.id.iv_share_close);
        backgroundView = findViewById(R.id.view_bg);
        commissionContainer = (RelativeLayout) findViewById(R.id.crl_commission_container);
        commissionPriceView = (TextView) findViewById(R.id.ctv_commission_price);
        joinShopButton = (TextView) findViewById(R.id.ctv_join_chuchu_shop);
        bindClickListeners();
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        joinShopButton.setOnClickListener(this);
    }

    public void setShareItems(List<Integer> titles, List<Integer> icons) {
        // Null lists or lists of unequal size are ignored, and the previous adapter and shareIds
        // stay in place.
        if (titles == null || icons == null || titles.size() != icons.size()) {
            return;
        }
        // The icons list also serves as the lookup table that onItemClick uses to turn a position
        // into the reported value.
        this.shareIds = icons;
        ShareAdapter adapter = new ShareAdapter(getContext(), titles, icons, new int[]{R.layout.share_item}, this, ShareAdapter.ShareSytle.PRODUCTDETAIL);
        shareGrid.setAdapter(adapter);
    }

    public void setCommission(boolean show, String commission) {
        if (show) {
            // The commission string is appended unformatted after the label and currency symbol.
            // For example, "12.5" shows as the label, the symbol, then 12.5.
            commissionPriceView.setText("佣金:" + getResources().getString(R.string.rmb_symbol) + commission);
            commissionContainer.setVisibility(VISIBLE);
        } else {
            commissionContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        if (shareIds != null && shareCallback != null) {
            // The position indexes shareIds, which has the same size and order as the titles given
            // to the adapter.
            shareCallback.onShareItemClick(shareIds.get(position));
        }
    }

    public void setShareClickCallBack(ShareActionCallback callback) {
        this.shareCallback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_bg:
            // The backdrop and the close button both only dismiss the panel.
            case R.id.iv_share_close:
                if (shareCallback != null) {
                    shareCallback.onShareDismiss();
                }
                break;

            case R.id.ctv_join_chuchu_shop:
                if (shareCallback != null) {
                    // Join-shop reports the click first and then dismisses, in that order.
                    shareCallback.onJoinShopClick();
                    shareCallback.onShareDismiss();
                }
                break;
            default:
                break;
        }
    }
}
