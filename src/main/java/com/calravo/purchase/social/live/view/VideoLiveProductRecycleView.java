/*
 * Shows the product list of a live room in a height-capped RecyclerView, with a cart badge, a
 * shop-entry button and an empty-state panel. bindData registers this view for shared-preference
 * changes, updates the cart badge and empty panel, stores the room detail and builds the adapter;
 * refresh later redraws from the adapter's items. The cart count is read from the "goodscartNum"
 * preference on refresh and whenever that key changes, so the badge follows writes made elsewhere.
 * Cart and shop clicks go to an InnerViewClickListener, and setIsLand resizes the empty panel for
 * landscape or portrait.
 */
package com.calravo.purchase.social.live.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calravo.core.divider.DividerItemDecoration;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.border.RoundedBorderDrawable;
import com.calravo.purchase.social.bean.LiveRoomDetailResponse;
import com.calravo.purchase.social.bean.LiveRoomProduct;
import com.calravo.purchase.social.bean.LiveRoomProductListData;
import com.calravo.purchase.social.live.adapter.LiveRoomProductAdapter;
import com.calravo.purchase.social.live.detail.LiveDetailPresenter;

import java.util.List;

/**
 * 直播商品列表
 */
public class VideoLiveProductRecycleView extends RelativeLayout implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    private LiveRoomProductAdapter adapter;
    private FrameLayout cartLayout;
    private CustomTextView cartCountView;
    private CustomTextView shoppingButton;
    private MaxHeightRecyclerView productRecyclerView;
    private RelativeLayout emptyView;
    private ImageView emptyImageView;
    private CustomTextView emptyTextView;
    /**
     * Read at click time in onClick. While it is null, cart and shop clicks do nothing apart from
     * the missing-shop toast.
     */
    private InnerViewClickListener innerViewClickListener;

    private List<LiveRoomProduct> productList;
    /**
     * Set by both bindData and bindRoomDetail. onClick checks it to choose between forwarding a
     * shop click and showing a toast.
     */
    private LiveRoomDetailResponse.LiveRoomDetailData.LiveRoomDetail roomDetail;
    /**
     * Kept from the constructor and cast to Activity in onClick, so this view must be created with
     * an Activity context for that cast to succeed.
     */
    private Context context;

    public VideoLiveProductRecycleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VideoLiveProductRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VideoLiveProductRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLiveProductRecycleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * Must run after construction, since it uses views found in initView. Landscape (true) gives
     * the empty panel a 231dp height and a 110x90dp image. Portrait gives 130dp and 60x49dp. Both
     * keep 15dp top margins for the image and the text, and the image stays horizontally centred.
     */
    public void setIsLand(boolean isLand) {
        productRecyclerView.setmMaxHeight(isLand);
        if (isLand) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(231f));
            emptyView.setLayoutParams(params);
            emptyView.requestLayout();

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(110f), DensityUtils.dip2px(90f));
            imageParams.topMargin = DensityUtils.dip2px(15f);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            emptyImageView.setLayoutParams(imageParams);
            emptyImageView.requestLayout();

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = DensityUtils.dip2px(15f);
            emptyTextView.setLayoutParams(textParams);
            emptyTextView.requestLayout();

        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(130f));
            emptyView.setLayoutParams(params);
            emptyView.requestLayout();

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(60f), DensityUtils.dip2px(49f));
            imageParams.topMargin = DensityUtils.dip2px(15f);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            emptyImageView.setLayoutParams(imageParams);
            emptyImageView.requestLayout();

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = DensityUtils.dip2px(15f);
            emptyTextView.setLayoutParams(textParams);
            emptyTextView.requestLayout();

        }
    }

    private void initView() {
        inflate(getContext(), R.layout.video_live_product_list, this);
        cartLayout = (FrameLayout) findViewById(R.id.video_live_product_cart_layout);
        cartCountView = (CustomTextView) findViewById(R.id.video_live_product_cart_count);
        // The badge background is built in code as a rounded drawable from the application context
        // rather than taken from the layout.
        cartCountView.setBackgroundDrawable(createCartBackground(CalravoApplication.getAppContext()));

        productRecyclerView = (MaxHeightRecyclerView) findViewById(R.id.video_live_comment_product_recyclerview);
        shoppingButton = (CustomTextView) findViewById(R.id.video_live_bottom_in_shopping);
        emptyView = (RelativeLayout) findViewById(R.id.product_empty_view);
        // Dividers are added once here, so repeated bindData calls only swap the adapter and do
        // not stack decorations.
        productRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 1, getResources().getColor(R.color.color_33D8D8D8)).setIncludeEdge(true));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        productRecyclerView.setLayoutManager(layoutManager);

        emptyImageView = (ImageView) findViewById(R.id.product_empty_imageview);
        emptyTextView = (CustomTextView) findViewById(R.id.product_empty_textview);

        shoppingButton.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
    }

    /**
     * Fill and border use the same colour resource, so the border adds a 0.5dp rounded edge in
     * that colour. dip2px turns that width into pixels for the screen density.
     */
    private Drawable createCartBackground(Context context){
        int bgColor = context.getResources().getColor(R.color.color_fa2b5c);
        int Color = context.getResources().getColor(R.color.color_fa2b5c);
        int borderWidth = DensityUtils.dip2px(0.5f);

        return new RoundedBorderDrawable(bgColor, Color, borderWidth);
    }

    /**
     * A null data object still registers the preference listener but leaves the list, badge and
     * buttons untouched. The empty panel is updated from the incoming list before the adapter
     * exists. The adapter is rebuilt on each call, and the presenter is passed through to it.
     */
    public void bindData(final LiveRoomProductListData data, LiveDetailPresenter presenter) {
        // Runs on every bind so that cart-count changes written by other screens reach
        // onSharedPreferenceChanged.
        PreferenceUtils.getPreferences(context).registerOnSharedPreferenceChangeListener(this);
        if (data != null) {
            refreshProductList(data.getProductList());
            bindRoomDetail(data.getRoomDetailData());
            this.productList = data.getProductList();
            this.roomDetail = data.getRoomDetailData();

            shoppingButton.setOnClickListener(this);
            adapter = new LiveRoomProductAdapter(context, productList);
            adapter.setData(presenter);
            productRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * 更新购物车和提示信息
     */
    private boolean refreshProductList(List<LiveRoomProduct> productList) {
        // Returns true when the list has at least one product; bindData ignores that result.
        updateCartCount();
        return updateEmptyView(productList);
    }

    /**
     * 提示信息
     */
    private boolean updateEmptyView(List<LiveRoomProduct> productList) {
        boolean hasProduct = false;
        // An empty list shows the empty panel. For example, zero products leaves emptyView visible
        // and returns false.
        if (CollectionUtils.isEmpty(productList)) {
            WidgetUtils.setGone(emptyView, false);
        } else {
            WidgetUtils.setGone(emptyView, true);
            hasProduct = true;
        }
        return hasProduct;
    }

    /**
     * 绑定直播房间数据，判断是否显示进店按钮
     */
    public void bindRoomDetail(LiveRoomDetailResponse.LiveRoomDetailData.LiveRoomDetail roomDetail) {
        if (roomDetail != null) {
            this.roomDetail = roomDetail;
            // The shop button is shown only when the room has a bound shop. A null detail keeps
            // both the previous button state and the stored detail.
            if (roomDetail.hasBindShop()) {
                WidgetUtils.setGone(shoppingButton, false);
            } else {
                WidgetUtils.setGone(shoppingButton, true);
            }
        }
    }

    /**
     * 更新购物车数量
     */
    private void updateCartCount() {
        // The key must match the one checked in onSharedPreferenceChanged. A stored 3 shows "3". A
        // stored 0, or a missing value that falls back to the 0L default, hides the badge, and so
        // does a negative value.
        long goodsCartNum = PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L);
        if (goodsCartNum > 0) {
            WidgetUtils.setGone(cartCountView, false);
            cartCountView.setText(goodsCartNum + "");
        } else {
            WidgetUtils.setGone(cartCountView, true);
        }
    }

    /**
     * Does nothing until bindData has created the adapter. After that it redraws the rows and
     * re-evaluates the empty panel from the adapter's own items, which may differ from the list
     * first bound.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateEmptyView(adapter.getItems());
            updateCartCount();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("goodscartNum")) {
            updateCartCount();
        }
    }

    @Override
    public void onClick(View view) {
        // Any other view given this listener matches neither case and is ignored.
        switch (view.getId()) {
            case R.id.video_live_product_cart_layout:
                if (innerViewClickListener != null) {
                    innerViewClickListener.onCartClicked();
                }
                break;
            case R.id.video_live_bottom_in_shopping:
                // The hasBindShop check is repeated here because the button's listener is set in
                // initView, before any room detail is bound.
                if (roomDetail != null && roomDetail.hasBindShop()) {
                    if (innerViewClickListener != null) {
                        innerViewClickListener.onShoppingClicked();
                    }
                } else {
                    ToastUtils.showToast((Activity) context, "shopID为空，请稍后重试");
                }
                break;
        }
    }

    public void setOnInnerViewClickListener(InnerViewClickListener listener) {
        this.innerViewClickListener = listener;
    }

    public InnerViewClickListener getInnerViewClickListener() {
        return innerViewClickListener;
    }

    public interface InnerViewClickListener {

        void onShoppingClicked();

        void onCartClicked();
    }
}
