/*
 * Drives a shop promotion product page, choosing one of three loads from the template string. A
 * buy-give template does one request for the whole activity and hands it to showBuyGive. A coupon
 * template pages through usable products by cid, and any other template pages through the full-cut
 * list by actId. Paged results pile up in products, with page, hasMore and refreshing deciding
 * what to request next and when old items are dropped. parseArguments must run before loadData,
 * since every request and navigation helper reads the ids it fills in. The view shows results, and
 * the adapter calls back here for detail and spec-selector jumps.
 */
package com.calravo.purchase.microshop.shop.fullcut;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.activity.ActivityUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Model;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.StoreFullGiveBean;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.bean.response.ShopFullCutActivityInfo;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.model.BuyGiveActivity;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.microshop.sku.SkuFragment;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class FullCutPresenter extends TemplatePage<FullCutPresenter.FullCutView, ShopFullCutActivityInfo> {

    /**
     * Every page received since the last reload; the view is always given the whole list, not just
     * the new page.
     */
    private ArrayList<MsProduct> products = new ArrayList<>();
    /**
     * The next page to request. It starts at 1, goes up by one after each successful non-empty
     * page, and is reset by reload.
     */
    private int page = 1;

    private String cid;
    private String actId;
    private String activityId;
    private String discountType;
    private String shopId;
    private String shopName;
    private String shopOrderPrice;
    private String trackId;
    private int staticId;
    private ProductModel selectedProduct;

    private boolean needTitle;

    /**
     * Copied from the server's hasNext; once it is false, loadData sends no paged request until
     * reload sets refreshing.
     */
    private boolean hasMore = true;

    /**
     * While true, the first successful non-empty page clears products before adding to them; an
     * empty reply leaves it true and the old list untouched.
     */
    private boolean refreshing = false;

    public FullCutPresenter(FullCutView view) {
        super(false);
        this.view = view;
    }

    private FullCutView view;

    @Override
    protected void onLoadStart() {
        showProgress();
    }

    public void reload() {
        // Going back to page 1 and setting refreshing makes loadData request even after hasMore
        // has turned false.
        page = 1;
        refreshing = true;
        loadData();
    }

    public void loadData() {
        // Nothing loads once the host activity is gone or finishing.
        if(null == getHostActivity() || getHostActivity().isFinishing()) {
            return;
        }

        // Buy-give ignores page and hasMore, so every call fetches the whole list again.
        if(isBuyGiveType()) {
            requestBuyGiveList();
        } else if (refreshing || hasMore) {
            if(isCouponType()) {
                // Coupon mode is keyed by cid and full-cut mode by actId; both send the current
                // page.
                requestData(ApiUrls.translateUrl("get_coupon_usable_products"), MicroshopRequestBuilder.getCouponUsableProducts(cid, page), ShopFullCutActivityInfo.class);
            } else {
                requestData(ApiUrls.translateUrl("get_fullcut_list"), MicroshopRequestBuilder.getFullcutList(actId, page), ShopFullCutActivityInfo.class);
            }
        }
    }

    public boolean isBuyGiveType() {
        // The literal is on the left, so a null template just yields false.
        return "MSSHOPBUYGIVE".equals(getTemplate());
    }

    public boolean isCouponType() {
        return "MSSHOPCOUPON".equals(getTemplate());
    }

    @Override
    public void onRequestSuccess(ShopFullCutActivityInfo events) {
        dismissLoading();
        if(getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        // A reply with no product list is shown as empty before isRequestSuccess is checked, so a
        // failed status that has no products never reaches OrderStatusHandler.
        if (events != null && events.getData() != null && !CommonUtils.isListEmpty(events.getData().getProductList())) {
            if (events.isRequestSuccess()) {
                if (null != emptyView) {
                    emptyView.hide();
                }
                ShopFullCutActivityInfo.ShopFullCutActivityData data = events.getData();
                hasMore = data.isHasNext();

				view.setSpecialInfo(data.getSpecialInfo());

                if(data.getProductList() != null) {
                    if(refreshing){
                        // 重新刷新，清除老数据
                        products.clear();
                        refreshing = false;
                    }
                    products.addAll(data.getProductList());
                    // For example, after reload, page 1 is requested; a reply with items moves
                    // page to 2, and the next loadData asks for page 2.
                    page++;
                    view.showProducts(products);
                } else {
                    view.showEmpty();
                }
            } else {
                // A non-success status that still has products is handed to OrderStatusHandler
                // together with the host activity.
                new OrderStatusHandler(getHostActivity(), events.getStatus(), false, true);
            }
        } else {
            view.showEmpty();
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        // The page counter is not reset, so a retry asks again for the page that failed.
        loadData();
    }

    public void openCart() {
        getHostActivity().startActivity(new Intent(getHostActivity(), GoodsCartListActivity.class));
    }

    @Override
    public void onRequestError(NetWorkError e) {
        dismissLoading();

        if (null != getHostActivity() && !getHostActivity().isFinishing()) {
            // Network errors are drawn in emptyView through ErrorViewHandler, but only while the
            // activity is alive.
            ErrorDispatcher.dispatch(new ErrorViewHandler(getHostActivity(), emptyView), e);
        }
    }

    @Override
    public String getDefaultTemplate() {
        return "";
    }

    @Override
    public String getDefaultQuery() {
        return "";
    }

    /**
     * Arguments come from the JSON in query2 when both template2 and query2 are set, otherwise
     * from intent extras. A missing static_id becomes 0 from JSON (fastjson getIntValue) but 8
     * from extras.
     */
    public void parseArguments(Intent intent) {
        if(null == intent) {
            ToastUtils.show(getHostActivity(), R.string.toaster_param_error);
            getHostActivity().finish();
        }

        if(!TextUtils.isEmpty(getTemplate()) && !TextUtils.isEmpty(getQuery())) {
            try {
                JSONObject data = JSON.parseObject(getQuery());

                cid = data.getString("cid");
                actId = data.getString("actId");
                activityId = data.getString("activityId");
                discountType = data.getString("discountType");
                shopId = data.getString("shopId");
                shopName = data.getString("shopName");
                shopOrderPrice = data.getString("shopOrderPrice");
                trackId = data.getString("trackId");
                staticId = data.getIntValue("static_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            actId = intent.getStringExtra("actId");
            cid = intent.getStringExtra("cid");
            activityId = intent.getStringExtra("activityId");
            discountType = intent.getStringExtra("discountType");
            shopId = intent.getStringExtra("shopId");
            shopName = intent.getStringExtra("shopName");
            shopOrderPrice = intent.getStringExtra("shopOrderPrice");
            trackId = intent.getStringExtra("trackId");
            staticId = intent.getIntExtra("static_id", 8);
        }

        // Read from the intent whichever source the other arguments came from; openSkuSelector
        // later hands it to SkuFragment.
        selectedProduct = (ProductModel) intent.getSerializableExtra("product_selected_in_buy_give_in_goods_cart");
        // The title is shown unless the caller passes false.
        needTitle = intent.getBooleanExtra("isNeedTitle", true);

        // Buy-give needs activityId, discountType and shopId; the other modes need at least one of
        // actId or cid. Otherwise a toast is shown and the activity is finished.
        if(isBuyGiveType()) {
            if(TextUtils.isEmpty(activityId) || TextUtils.isEmpty(discountType) || TextUtils.isEmpty(shopId)) {
                ToastUtils.show(getHostActivity(), R.string.toaster_param_error);
                getHostActivity().finish();
            }
        } else if(TextUtils.isEmpty(actId) && TextUtils.isEmpty(cid)) {
            ToastUtils.show(getHostActivity(), R.string.toaster_param_error);
            getHostActivity().finish();
        }
    }

    public boolean isNeedTitle() {
        return needTitle;
    }

    public void onProductClick(int position) {
        // position indexes the accumulated products list, so it must lie within the items loaded
        // so far.
        MsProduct product = products.get(position);
        if (product != null) {
            Bundle bundle = new Bundle();
            bundle.putString("template", product.getTemplate());
            bundle.putString("query", product.getQuery());
            // The product's own template and query decide which page opens.
            TemplateUtils.startTemplate(getHostActivity(), -1,  bundle);
        }
    }

    /**
     * The page contract. showProducts and setSpecialInfo serve the paged modes, and showBuyGive
     * serves buy-give.
     */
    public interface FullCutView extends RefreshablePage {

        void showProducts(ArrayList<MsProduct> products);

        void showBuyGive(BuyGiveActivity buyGiveNew);

        void showEmpty();

		void setSpecialInfo(Banner special_info);

    }

    /**
     * Sends shopId, shopOrderPrice, shopName and discountType. A missing response or data shows
     * no-data through getEmptyView() instead of view.showEmpty().
     */
    private void requestBuyGiveList() {
        showProgress();
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("get_buy_give_list"),
                MicroshopRequestBuilder.getBuyGiveList(shopId, shopOrderPrice, shopName, discountType),
                StoreFullGiveBean.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object respData) {
                        StoreFullGiveBean response = (StoreFullGiveBean)respData;
                        // Loading is dismissed before the activity check, so the progress
                        // indicator is cleared even when the reply arrives late.
                        dismissLoading();
                        if(null == getHostActivity() || getHostActivity().isFinishing()) {
                            return;
                        }
                        if (response != null && response.getData() != null) {
                            // When the data is present but the status is not a success, the status
                            // goes to OrderStatusHandler instead of the view.
                            if (response.isRequestSuccess()) {
                                if (null != emptyView) {
                                    emptyView.hide();
                                }

                                BuyGiveActivity data = response.getData();
                                view.showBuyGive(data);
                            } else {
                                new OrderStatusHandler(getHostActivity(), response.getStatus(), false, true);
                            }
                        } else {
                            getEmptyView().showEmpty();
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError netWorkError) {
                        dismissLoading();
                        if(null == getHostActivity() || getHostActivity().isFinishing()) {
                            return;
                        }
                        ErrorDispatcher.dispatch(new ErrorViewHandler(getHostActivity(), emptyView), netWorkError);
                    }
                });
    }

    public void onBuyGiveProductClick(ProductModel product) {
        // Opens the product detail with the product and shop ids, plus the trackId and staticId
        // taken from the arguments.
        ProductDetailActivity.launch(getHostActivity(),
                product.getProduct_id(), product.getShop_id(), trackId, staticId, "", false, null);

        UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_manzengdetail_click");
    }

    /**
     * 打开选择颜色、尺码窗口
     * @param product
     */
    public void openSkuSelector(ProductModel product, String tag) {

        // Repackages the list item as an MsProduct, the form the spec picker takes.
        MsProduct params = new MsProduct();

        // 商品id
        params.setProduct_id(product.getProduct_id() + "_" + tag);

        // 规格列表
        params.setSku_array(product.getSku_array());

        // 属性列表
        params.setAttr_keys(product.getAttr_keys());

        // 设置商品名称
        params.setTitle(product.getProduct_title());

        // 设置商品价格
        params.setSales_price(product.getProduct_price());

        ArrayList<String> image_urls_head = new ArrayList<>();
        image_urls_head.add(product.getProduct_img_url());
        params.setImage_urls_head(image_urls_head);

        //手动设置库存
        params.setStocks(-1);

        // The selected product is the one read from the intent extra in parseArguments, and it may
        // be null.
        SkuFragment.start(getHostActivity(), getSelectedProduct(), params, null, 3, null, 0, -1, 1);
    }

    public void openShop() {
        Intent intent = new Intent(getHostActivity(), ShopActivity.class);

        Bundle extra = new Bundle();
        // The shop page receives the same staticId, shopId and trackId this page was opened with.
        extra.putInt("static_id", staticId);
        extra.putString("shopId", shopId);
        extra.putString("trackId", trackId);

        intent.putExtras(extra);

        ActivityUtils.startActivity(getHostActivity(), intent);
    }


    /**
     * Fetches one product by skuId and opens the spec picker for it. requestCount goes into both
     * the request and the picker.
     */
    public void loadProductDetail(final String skuId, final int requestCount) {
        showProgress();

        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("product_detail"),
                MicroshopRequestBuilder.productDetail(requestCount, skuId, ""), Model.class, new HttpCallback() {

                    @Override
                    public void onResponse(Object resp) {
                        Model response = (Model)resp;
                        dismissLoading();
                        // Only status 0 with data opens the picker; any other reply, or a network
                        // error, just dismisses loading without a message.
                        if (response != null && response.getStatus() == 0 && response.getData() != null) {
                            open(response.getData().getProduct(), requestCount);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError netWorkError) {
                        dismissLoading();
                    }
                });
    }


    public void open(final MsProduct msProduct, final int requestCount) {
        // Unlike openSkuSelector, no selected product is passed here.
        SkuFragment.start(getHostActivity(), null, msProduct, null, 1, null, requestCount, -1, 1);
    }


    public ProductModel getSelectedProduct() {
        return selectedProduct;
    }

    public void setSelectedProduct(ProductModel selectedProduct) {
        this.selectedProduct = selectedProduct;
    }

}
