/*
 * Shows a product's native image-and-text details in a list with refreshing turned off. Above the
 * list sit header views for the activity banner, coupons, summary, size table and detail, and a
 * purchaser-like view is added as the footer. onCreate copies the data out of the arguments, and
 * onViewInflated builds and adds the headers and footer. When the fragment is visible during
 * onActivityCreated, populateImageText sets the list adapter and collects the image URLs.
 * onItemClick subtracts the header count from the clicked position and opens a photo browser on
 * the collected URLs at the tapped image.
 */
package com.calravo.purchase.microshop.productdetailnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.model.ProductSummaryInfo;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.ProductDetailActivityInfo;
import com.calravo.purchase.microshop.bean.ProductDetailNativeImageText;
import com.calravo.purchase.microshop.productdetailnew.activity.PhotoBrowserActivity;
import com.calravo.purchase.microshop.productdetailnew.adapter.CouponAdapter;
import com.calravo.purchase.microshop.productdetailnew.adapter.NativeImageTextAdapter;
import com.calravo.purchase.microshop.productdetailnew.view.ImageTextDetailView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductActivityView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailCouponRecyclerView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductPurchaserLikeView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductSizeTableView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductSummaryInfoView;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class ProductNativeImageTextFragment extends BaseCoreFragment implements AdapterView.OnItemClickListener, CouponAdapter.CouponClickListener {

    /**
     * Nested lists from the arguments, handed unchanged to ProductSizeTableView.
     */
    private ArrayList<ArrayList<ArrayList<String>>> sizeInfo;
    ProductDetailActivityInfo activityInfo;
    ArrayList<Coupon> couponList;
    private ProductSummaryInfo summaryInfo;
    private ProductDetailNativeImageText imageTextData;
    private PullToRefreshListView listView;
    /**
     * Kept so the whole bundle can be passed to the footer view in onViewInflated.
     */
    private Bundle arguments;
    private ProductSummaryInfoView summaryView;
    private ImageTextDetailView detailView;
    private ProductPurchaserLikeView purchaserLikeView;
    private ProductSizeTableView sizeTableView;
    private ProductActivityView activityView;
    private ProductDetailCouponRecyclerView couponView;
    /**
     * URLs of type 2 entries in list order; they form the gallery that onItemClick opens.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private NativeImageTextAdapter adapter;


    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = this.getArguments();
        // Without arguments every data field stays null and the header views receive null data.
        if (arguments != null) {
            imageTextData = (ProductDetailNativeImageText) arguments.getSerializable("product_native_img_text_data");
            sizeInfo = (ArrayList<ArrayList<ArrayList<String>>>) arguments.getSerializable("product_size_info_data");
            summaryInfo = (ProductSummaryInfo) arguments.getSerializable("product_summary_info_data");
            activityInfo = (ProductDetailActivityInfo) arguments.getSerializable("product_shop_sign_info");
            couponList = (ArrayList) arguments.getSerializable("product_coupon_info");
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_detail_native_image_text, container, false);
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        if (viewHelper == null) {
            viewHelper = new ViewFinder(rootView);
        }
        listView = (PullToRefreshListView) viewHelper.findView(R.id.listView);
        listView.setDrawingCacheEnabled(false);
        // DISABLED turns off pull-to-refresh, so the widget only serves as a container for the
        // list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(this);

        // The order of the addHeaderView calls fixes the header order and the number of rows
        // before the adapter's first item, which onItemClick subtracts.
        activityView = new ProductActivityView(getActivity());
        updateActivityBanner(activityInfo);
        this.listView.getRefreshableView().addHeaderView(activityView);

        couponView = new ProductDetailCouponRecyclerView(getActivity());
        couponView.setData(couponList);
        this.listView.getRefreshableView().addHeaderView(couponView);

        summaryView = new ProductSummaryInfoView(getActivity());
        summaryView.setSummaryInfo(summaryInfo);
        this.listView.getRefreshableView().addHeaderView(summaryView);

        sizeTableView = new ProductSizeTableView(getActivity());
        sizeTableView.setData(sizeInfo);
        this.listView.getRefreshableView().addHeaderView(sizeTableView);

        detailView = new ImageTextDetailView(getActivity());
        this.listView.getRefreshableView().addHeaderView(detailView);

        purchaserLikeView = new ProductPurchaserLikeView(getActivity());
        // The footer receives the whole argument bundle rather than a single extracted value.
        purchaserLikeView.bindData(arguments);
        this.listView.getRefreshableView().addFooterView(purchaserLikeView);
    }


    /**
     * A null info leaves the banner in its default state, a null or empty activity list hides it,
     * and any other list shows it with a 0.5dp bottom padding and records a page-view event.
     */
    private void updateActivityBanner(ProductDetailActivityInfo shopSignInfo) {
        if (shopSignInfo == null) {
            return;
        }

        if (shopSignInfo.getActivity_info_array_new() == null || shopSignInfo
                .getActivity_info_array_new().size() <= 0) {
            activityView.setVisibility(View.GONE);
            return;
        }
        activityView.setPadding(0, 0, 0, DensityUtils.dip2px(0.5f));
        activityView.setData(shopSignInfo, 2, null, null, null, 2);
        activityView.setVisibility(View.VISIBLE);
        UmengStat.trackEvent(getContext(), "goods_campain_zhaopaibanner_pv");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is populated only when the fragment is visible at this point.
        if (isUserVisible()) {
            populateImageText();
        }
    }

    /**
     * Null data or a null array leaves the list without an adapter. An empty array sets an adapter
     * but skips rebuilding imageUrls.
     */
    private void populateImageText() {
        if (imageTextData != null) {
            ArrayList<ProductDetailNativeImageText.ProDetailNativeImageTextContent> dataList = imageTextData.getImage_text_array();
            if (dataList != null) {
                adapter = new NativeImageTextAdapter(getActivity(), dataList);
                listView.setAdapter(adapter);

                if (dataList.size() > 0) {
                    // Clearing first keeps the gallery from holding duplicate URLs if this method
                    // runs more than once.
                    imageUrls.clear();
                    for (ProductDetailNativeImageText.ProDetailNativeImageTextContent content : dataList) {
                        // type 2 marks an image entry
                        if (content.getType() == 2) {
                            imageUrls.add(content.getContent());
                        }
                    }
                }
            }
        }

    }


    public static ProductNativeImageTextFragment newInstance(Bundle args) {
        ProductNativeImageTextFragment fragment = new ProductNativeImageTextFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any Exception thrown here, such as from an adapter that was never set because the list
        // was not populated, is printed and not rethrown.
        try {
            // Example: with the five headers added in onViewInflated and no others, a tap at list
            // position 7 becomes adapter position 2.
            position -= listView.getRefreshableView().getHeaderViewsCount();
            // Only rows whose adapter view type is 1 open the photo browser; taps on other rows do
            // nothing.
            if (adapter.getItemViewType(position) == 1) {
                ProductDetailNativeImageText.ProDetailNativeImageTextContent content = (ProductDetailNativeImageText.ProDetailNativeImageTextContent) adapter.getItem(position);
                // The start index is the first position in imageUrls that equals this row's
                // content, so a URL repeated in the list always opens at its first occurrence.
                getActivity().startActivity(PhotoBrowserActivity.createIntent(getActivity
                                (),
                        imageUrls, imageUrls.indexOf(content
                                        .getContent()),
                        true, null, 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCouponClick(View v, int position) {

    }


    @Override
    public int onCreateContentView() {
        return 0;
    }

    @Override
    public void onInitViews() {

    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {

    }
}
