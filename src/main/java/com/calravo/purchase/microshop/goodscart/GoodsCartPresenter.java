/*
 * Runs the shopping cart page: GoodsCartModel does the loading, saving and deleting and calls back
 * onCartLoaded, onCouponListLoaded, onUpdateResult, onDeleteResult and onProductDetailLoaded,
 * whose results are pushed into GoodsCartPresenterView. Each shop and product carries two
 * selection flags, one for the display state and one for the edit state, and the editing field
 * decides which one every select, check and set call here reads or writes. Outside the edit state
 * a count change is saved at once; inside it, finishEdit saves all changes together, and checkout
 * gathers only display-selected products. Screens opened from here report back through
 * onActivityResult, which relies on skuEditProduct and pendingBuyGive being stored when those
 * screens were started.
 */
package com.calravo.purchase.microshop.goodscart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarResponse;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.model.Data;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.OrderRequest;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.ProgressContent;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.microshop.bean.ProductBaseBean;
import com.calravo.purchase.microshop.bean.ShopDetail;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.coupon.ShopCouponListActivity;
import com.calravo.purchase.microshop.goodscart.viewbean.BuyGiveViewBean;
import com.calravo.purchase.microshop.goodscart.viewbean.ProductViewBean;
import com.calravo.purchase.microshop.goodscart.viewbean.ShopHeadViewBean;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.orderconfirm.OrderConfirmActivity;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.microshop.sku.SkuActivity;
import com.calravo.purchase.microshop.sku.SkuFragment;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车Presenter: loads the cart (from the server when logged in, from the local database
 * otherwise), keeps the selections of the display and edit states, edits counts and SKUs, deletes,
 * checks out, and keeps the bottom summary and the coupon progress up to date.
 */
public class GoodsCartPresenter extends BaseLoadingPage<GoodsCartPresenter.GoodsCartPresenterView> {

    /** loadCart types: the first load, a pull refresh, the next page. */
    static final int LOAD_FIRST = 0;
    /**
     * A refresh replaces the shown cart; LOAD_MORE appends the next page to it.
     */
    static final int LOAD_REFRESH = 1;
    static final int LOAD_MORE = 2;

    /**
     * Request codes matched in onActivityResult; the SKU and invalid-list screens are started
     * through the fragment's startActivityForResult, the login screen through the activity.
     */
    static final int REQUEST_SKU = 101;
    static final int REQUEST_INVALID = 102;
    static final int REQUEST_BUY_GIVE = 103;
    static final int REQUEST_LOGIN = 5;

    private final BaseCoreFragment fragment;
    private final GoodsCartPresenterView cartView;
    private final GoodsCartModel model;

    /**
     * Tracking ids keyed "productId_skuId"; onCartLoaded only adds to them, so entries from
     * earlier loads stay and a later load overwrites equal keys.
     */
    private final HashMap<String, String> trackMap = new HashMap<String, String>();
    private final HashMap<String, String> staticsMap = new HashMap<String, String>();
    /**
     * Keyed by shop id, read by openShop; only reachable from outside through their getters.
     */
    private final HashMap<String, String> shopTrackMap = new HashMap<String, String>();
    private final HashMap<String, String> shopStatisticsMap = new HashMap<String, String>();

    /**
     * Replaced by first and refresh loads, appended to by LOAD_MORE.
     */
    private List<ProductModel> invalidProducts = new ArrayList<ProductModel>();
    /**
     * Empty means refreshSummary leaves the coupon text and bottom buttons alone.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();
    private Data.CouOrderTagBean couOrderTag;
    private boolean editing;
    /**
     * Set by load and cleared by onCartLoaded or onRefreshFinished; with lastPage it keeps
     * loadMore from starting a second request or loading past the end.
     */
    private boolean loading;
    private boolean lastPage;
    /**
     * Set by onSkuClick and needed by both onProductDetailLoaded and the REQUEST_SKU result;
     * cleared once that result arrives.
     */
    private ProductModel skuEditProduct;
    /**
     * The buy-give row whose gift choice is awaited; cleared after its result, whatever it was.
     */
    private BuyGiveViewBean pendingBuyGive;

    /**
     * 购物车页面接口
     */
    public interface GoodsCartPresenterView extends RefreshablePage {

        void exitEditMode(boolean allSelected);

        void enterEditMode(boolean allSelected);

        void onCartSelectionChanged();

        List<OrderModel> getOrders();

        List<List<BaseViewBean>> getChildViewBeans();

        void showCartData(List<OrderModel> orders, List<ProductModel> invalidProducts);

        double getTotalPrice();

        int getSelectedCount();

        void updateBottomButtons(boolean hasBuy, boolean hasAll, boolean isAll);

        void setCouponAction(String actionUrl, String title);

        void showAdvertise(AdvertiseBarResponse data);

        void setAdvertiseVisible(boolean visible);

        void updateGroup(Group group, GroupListEvent event, boolean isLogin);

        void resetAdapter();

        void onEmptyCart();

        List<BaseBean> getRecommendItems();

        void showEmptyRecommend();

        List<BuyGiveViewBean> getSelectableGiftBeans();

        void updateCartData(List<OrderModel> orders, List<ProductModel> invalidProducts);

        void notifyDataChanged();

        void showToast(String msg);

        void showNormalState();

        void setAllSelected(boolean allSelected);

        void setInvalidSectionShown(boolean isInvalidVisible);

        void onCartLoaded(Boolean shouldShowInvalid);

        void showEmptyCart();

        void showErrorState();

        void showNormal();

        boolean isInvalid();

        void setProgressContents(List<ProgressContent> progressContents);

        void setCouponText(int state, String data);

        void setCouponVisible(boolean visible);

        boolean isEditable();
    }

    public GoodsCartPresenter(BaseCoreFragment fragment, GoodsCartPresenterView view) {
        super(false);
        this.fragment = fragment;
        this.cartView = view;
        // The model gets this presenter so it can deliver each result to the callback methods
        // below.
        this.model = new GoodsCartModel(this);
        model.setErrorCallback(new GoodsCartModel.ErrorCallback() {
            @Override
            public void onError(NetWorkError error) {
                if (ui() != null) {
                    ui().showErrorState();
                }
            }
        });
    }

    /** The page; the view given at construction when no UI is bound yet. */
    private GoodsCartPresenterView ui() {
        return getUi() != null ? getUi() : cartView;
    }

    private Context context() {
        // Prefers the presenter's own activity and falls back to the fragment's.
        return getActivity() != null ? getActivity() : fragment.getActivity();
    }

    private boolean isLoggedIn() {
        return AccountHelper.isLoggedIn(context());
    }

    private List<OrderModel> orders() {
        // A null list from the view is treated as empty, so every loop below simply does nothing.
        List<OrderModel> orders = ui().getOrders();
        return orders != null ? orders : new ArrayList<OrderModel>();
    }

    // ---------------------------------------------------------------- loading

    public void requestCartData() {
        // Coupons are only requested for a signed-in user; without them coupons stays empty and
        // refreshSummary stops early.
        load(LOAD_FIRST);
        if (isLoggedIn()) {
            model.loadCoupons();
        }
    }

    public void onPullRefresh() {
        load(LOAD_REFRESH);
    }

    public void loadMore() {
        // Ignored while a load is running or once the last page has arrived.
        if (!loading && !lastPage) {
            load(LOAD_MORE);
        }
    }

    private void load(int loadType) {
        loading = true;
        model.loadCart(isLoggedIn(), loadType);
    }

    /** The pull refresh has ended. */
    public void onRefreshFinished() {
        loading = false;
    }

    /**
     * @param isLastPage no page is left to load
     * @param invalid the cart's products that can no longer be bought
     * @param orders the cart's shops with their products
     */
    public void onCartLoaded(boolean isLastPage, List<ProductModel> invalid, List<OrderModel> orders,
            HashMap<String, String> trackList, HashMap<String, String> staticsList, int loadType) {
        loading = false;
        lastPage = isLastPage;
        if (trackList != null) {
            trackMap.putAll(trackList);
        }
        if (staticsList != null) {
            staticsMap.putAll(staticsList);
        }
        GoodsCartPresenterView view = ui();
        // The maps are merged before this check, so ids from a load are kept even when the page is
        // already gone.
        if (view == null || view.isDestroyed()) {
            return;
        }
        view.showNormalState();
        // On a next page, a null order list shows nothing and also drops that page's invalid
        // products; otherwise the invalid ones are appended and the section flag reflects all of
        // them so far.
        if (loadType == LOAD_MORE) {
            if (orders != null) {
                if (invalid != null) {
                    invalidProducts.addAll(invalid);
                }
                view.updateCartData(orders, invalid != null ? invalid : new ArrayList<ProductModel>());
                view.onCartLoaded(!invalidProducts.isEmpty());
            }
            return;
        }
        // A copy is kept, so later appends never touch the list the model handed over.
        invalidProducts = invalid != null ? new ArrayList<ProductModel>(invalid) : new ArrayList<ProductModel>();
        List<OrderModel> list = orders != null ? orders : new ArrayList<OrderModel>();
        view.showCartData(list, invalidProducts);
        // Only when both shops and invalid products are empty does the page switch to the empty
        // cart.
        if (list.isEmpty() && invalidProducts.isEmpty()) {
            view.onCartLoaded(false);
            view.onEmptyCart();
        } else {
            view.showNormal();
            view.onCartLoaded(!invalidProducts.isEmpty());
        }
    }

    /** Status 1 or 2: the session is no longer valid, so the user signs in again. */
    public void onInvalidStatus() {
        if (context() != null) {
            // The context is cast to Activity, so the page must be hosted in one.
            LoginNavigator.startLogin((Activity) context());
        }
    }

    public void onErrorStatus(int status) {
        if (ui() != null) {
            ui().showErrorState();
        }
    }

    public void setCouOrderTag(Data.CouOrderTagBean couOrderTag) {
        this.couOrderTag = couOrderTag;
        if (ui() != null && couOrderTag != null) {
            ui().setCouponAction(couOrderTag.getTemplate(), couOrderTag.getQuery());
        }
    }

    /** The platform coupons the cart could use: each is a step of the coupon progress. */
    public void onCouponListLoaded(List<Coupon> couponList) {
        // Each coupon's require_money and face_value become one progress step, in the order
        // received.
        coupons = couponList != null ? new ArrayList<Coupon>(couponList) : new ArrayList<Coupon>();
        List<ProgressContent> contents = new ArrayList<ProgressContent>();
        for (Coupon coupon : coupons) {
            contents.add(new ProgressContent(coupon.getRequire_money(), coupon.getFace_value()));
        }
        if (ui() != null) {
            ui().setProgressContents(contents);
        }
    }

    public HashMap<String, String> getTrackMap() {
        return trackMap;
    }

    public HashMap<String, String> getStaticsMap() {
        return staticsMap;
    }

    public HashMap<String, String> getShopTrackMap() {
        return shopTrackMap;
    }

    public HashMap<String, String> getShopStatisticsMap() {
        return shopStatisticsMap;
    }

    // ---------------------------------------------------------------- selection and summary

    public boolean canSelectAll() {
        // True as soon as one shop has at least one product.
        for (OrderModel order : orders()) {
            if (order.getProduct_list() != null && !order.getProduct_list().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private boolean isSelected(ProductModel product) {
        return editing ? product.isEditModelSelected() : product.isShowModelSelected();
    }

    private void setSelected(ProductModel product, boolean selected) {
        if (editing) {
            product.setEditModelSelected(selected);
        } else {
            product.setShowModelSelected(selected);
        }
    }

    private void setSelected(ShopDetail shop, boolean selected) {
        if (editing) {
            shop.setEditModelSelected(selected);
        } else {
            shop.setShowModelSelected(selected);
        }
    }

    /**
     * Returns false when the cart has no products at all; e.g. two shops with products all
     * selected give true, one unselected product anywhere gives false at once.
     */
    private boolean isAllSelected() {
        boolean any = false;
        for (OrderModel order : orders()) {
            if (order.getProduct_list() == null) {
                continue;
            }
            for (ProductModel product : order.getProduct_list()) {
                if (!isSelected(product)) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    /**
     * Writes the flags of the current state only (edit or display), for both shops and products.
     */
    public void selectAll(boolean selected) {
        for (OrderModel order : orders()) {
            if (order.getShop_info() != null) {
                setSelected(order.getShop_info(), selected);
            }
            if (order.getProduct_list() != null) {
                for (ProductModel product : order.getProduct_list()) {
                    setSelected(product, selected);
                }
            }
        }
        GoodsCartPresenterView view = ui();
        view.setAllSelected(selected);
        view.notifyDataChanged();
        view.onCartSelectionChanged();
    }

    /**
     * The adapter has already flipped the flag of the shop or product tapped: a shop carries its
     * products along, a product decides whether its shop is wholly selected.
     */
    public void onSelectChanged(boolean selected, BaseViewBean bean) {
        // A shop tap copies its flag to all its products; a product tap re-derives its shop's
        // flag, which is true only when every product of that shop is selected (and also when the
        // shop has no product list).
        if (bean instanceof ShopHeadViewBean) {
            List<ProductModel> products = ((ShopHeadViewBean) bean).getProducts();
            if (products != null) {
                for (ProductModel product : products) {
                    setSelected(product, selected);
                }
            }
        } else if (bean instanceof ProductViewBean) {
            ShopHeadViewBean shopBean = ((ProductViewBean) bean).getShopBean();
            if (shopBean != null && shopBean.getShop() != null) {
                boolean all = true;
                if (shopBean.getProducts() != null) {
                    for (ProductModel product : shopBean.getProducts()) {
                        all &= isSelected(product);
                    }
                }
                setSelected(shopBean.getShop(), all);
            }
        }
        GoodsCartPresenterView view = ui();
        view.setAllSelected(isAllSelected());
        view.notifyDataChanged();
        view.onCartSelectionChanged();
    }

    /** Puts the page into the state it is in (editing or not) with the current selection. */
    public void refreshCartState() {
        GoodsCartPresenterView view = ui();
        if (view == null) {
            return;
        }
        // The bottom summary is only refreshed outside the edit state, where prices and coupons
        // are shown.
        if (editing) {
            view.enterEditMode(isAllSelected());
        } else {
            view.exitEditMode(isAllSelected());
            refreshSummary();
        }
    }

    /** What the adapter refreshes the summary of after each change of data. */
    public GoodsCartPresenter getCartView() {
        return this;
    }

    /**
     * Bottom bar and coupon progress after a change in display: the total against the coupons'
     * thresholds, "再买X元" until the next one is reached.
     */
    public void refreshSummary() {
        GoodsCartPresenterView view = ui();
        // In the edit state the summary is left as it was.
        if (view == null || editing) {
            return;
        }
        view.setAllSelected(isAllSelected());
        view.onCartSelectionChanged();
        if (coupons.isEmpty()) {
            return;
        }
        // Every coupon falls either under reached or under next; e.g. thresholds 100, 200 and 300
        // with a total of 150 give reached 100 and next 200, so the text asks for 50 more.
        double total = view.getTotalPrice();
        Coupon reached = null;
        Coupon next = null;
        for (Coupon coupon : coupons) {
            double require = CommonUtils.parseDoubleSafe(coupon.getRequire_money());
            // The equality check lets a total that only differs from the threshold by rounding
            // count as reaching it.
            if (require <= total || CommonUtils.isDoubleEqual(require, total)) {
                if (reached == null || require > CommonUtils.parseDoubleSafe(reached.getRequire_money())) {
                    reached = coupon;
                }
            } else if (next == null || require < CommonUtils.parseDoubleSafe(next.getRequire_money())) {
                next = coupon;
            }
        }
        String text;
        // When next is null every coupon went into the reached branch, and coupons is not empty
        // here, so reached is set.
        if (next != null) {
            double lack = CommonUtils.parseDoubleSafe(next.getRequire_money()) - total;
            text = "再买<font color=\"#FF2054\">" + CommonUtils.formatTwoDecimals(lack) + "</font>元可用"
                    + next.getFace_value() + "元优惠券";
        } else {
            text = "已满" + reached.getRequire_money() + "元，可用<font color=\"#FF2054\">"
                    + reached.getFace_value() + "</font>元优惠券";
        }
        // State 0 while a higher threshold remains, 1 once every threshold is reached.
        view.setCouponText(next != null ? 0 : 1, text);
        view.updateBottomButtons(next != null, couOrderTag != null, couOrderTag != null);
    }

    // ---------------------------------------------------------------- editing

    public void startEdit() {
        // The edit state starts with nothing selected; the display flags stay as they were for
        // when editing ends.
        editing = true;
        for (OrderModel order : orders()) {
            if (order.getShop_info() != null) {
                order.getShop_info().setEditModelSelected(false);
            }
            if (order.getProduct_list() != null) {
                for (ProductModel product : order.getProduct_list()) {
                    product.setEditModelSelected(false);
                }
            }
        }
        ui().enterEditMode(false);
    }

    /** Leaves the edit state and saves the counts and SKUs changed in it. */
    public void finishEdit() {
        editing = false;
        // Sends every order, not just the selected ones; the model answers in onUpdateResult.
        model.updateProducts(isLoggedIn(), orders());
    }

    public void onUpdateResult(boolean success) {
        if (ui() == null) {
            return;
        }
        if (success) {
            // A successful save reloads the whole cart, and with it the coupons for a signed-in
            // user.
            requestCartData();
        } else {
            ui().showToast("修改失败");
        }
    }

    /**
     * + on a product. flag 1: the stepper in the row, which changes the count at once; flag 2:
     * the quantity dialog, whose field is changed and saved on confirm.
     */
    public void onProductAdd(ProductViewBean bean, String limitStock, View view, int flag) {
        changeCount(bean, CommonUtils.parseIntSafe(limitStock), view, flag, 1);
    }

    public void onProductSub(ProductViewBean bean, View view, int flag) {
        // Integer.MAX_VALUE leaves only the lower bound of 1 for a decrease.
        changeCount(bean, Integer.MAX_VALUE, view, flag, -1);
    }

    private void changeCount(ProductViewBean bean, int limit, View view, int flag, int step) {
        ProductModel product = bean.getProduct();
        // The dialog path only changes the text field: e.g. a field of 1 with step -1 gives 0,
        // which is outside range and is not written, with no message shown.
        if (flag == 2 && view instanceof com.calravo.purchase.microshop.view.ProductInfoEditView) {
            EditText field = ((com.calravo.purchase.microshop.view.ProductInfoEditView) view)
                    .getGoodscartNumberEditView().getNumberEditText();
            int count = CommonUtils.parseIntSafe(field.getText().toString()) + step;
            if (count >= 1 && count <= limit) {
                field.setText(String.valueOf(count));
            }
            return;
        }
        // The row path checks bounds with a message: e.g. buy_num 3 and limitStock 3 plus 1 gives
        // 4, which is over the limit, so 库存不足 is shown and nothing changes.
        int count = CommonUtils.parseIntSafe(product.getBuy_num()) + step;
        if (count < 1) {
            ui().showToast("不能再少了");
            return;
        }
        if (count > limit) {
            ui().showToast("库存不足");
            return;
        }
        product.setBuy_num(String.valueOf(count));
        ui().notifyDataChanged();
        // Outside the edit state the new count is saved at once; inside it, it waits for
        // finishEdit.
        if (!editing) {
            model.updateProducts(isLoggedIn(), orders());
        }
    }

    /** The count was typed in the quantity dialog. */
    public void onBuyNumChanged() {
        ui().notifyDataChanged();
    }

    /** Another SKU for a product being edited: its detail first, then the SKU screen. */
    public void onSkuClick(ProductViewBean bean) {
        skuEditProduct = bean.getProduct();
        // The product detail comes back in onProductDetailLoaded, which opens the SKU screen.
        model.loadProductDetail(skuEditProduct.getProduct_id(), skuEditProduct.getProduct_sku_id());
    }

    public void onProductDetailLoaded(boolean success, MsProduct product) {
        if (!success || product == null || skuEditProduct == null) {
            if (ui() != null) {
                ui().showToast("获取商品信息失败");
            }
            return;
        }
        // Same key form as the tracking maps, so the SKU screen gets this product's ids.
        String key = skuEditProduct.getProduct_id() + "_" + skuEditProduct.getProduct_sku_id();
        Bundle bundle = SkuFragment.buildArguments(product, 3, trackMap.get(key),
                CommonUtils.parseIntSafe(staticsMap.get(key)), 0);
        // The product being edited travels along under "info".
        bundle.putSerializable("info", skuEditProduct);
        Intent intent = new Intent(context(), SkuActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, REQUEST_SKU);
    }

    public void deleteSelected() {
        boolean any = false;
        for (OrderModel order : orders()) {
            if (order.getProduct_list() != null) {
                for (ProductModel product : order.getProduct_list()) {
                    // Only the edit flags are checked, so deleting works on the edit state's
                    // selection.
                    any |= product.isEditModelSelected();
                }
            }
        }
        if (!any) {
            ui().showToast("请选择要删除的商品");
            return;
        }
        model.deleteSelected(isLoggedIn(), orders());
    }

    public void onDeleteResult(boolean success) {
        if (ui() == null) {
            return;
        }
        if (success) {
            ui().showToast("删除成功");
            requestCartData();
        } else {
            ui().showToast("删除失败");
        }
    }

    // ---------------------------------------------------------------- leaving the cart

    /** The selected products go to the order confirmation page. */
    public void checkout() {
        ArrayList<OrderRequest> requests = new ArrayList<OrderRequest>();
        HashMap<String, String> tracks = new HashMap<String, String>();
        HashMap<String, String> statics = new HashMap<String, String>();
        for (OrderModel order : orders()) {
            if (order.getProduct_list() == null) {
                continue;
            }
            for (ProductModel product : order.getProduct_list()) {
                // Checkout reads the display flags, not the edit ones.
                if (!product.isShowModelSelected()) {
                    continue;
                }
                String key = product.getProduct_id() + "_" + product.getProduct_sku_id();
                OrderRequest request = new OrderRequest();
                request.setProduct_id(product.getProduct_id());
                request.setSku_id(product.getProduct_sku_id());
                request.setCount(product.getBuy_num());
                request.setVersion(product.getVersion());
                request.setCurrentPrice(product.getSales_price());
                request.setTrack_id(trackMap.get(key));
                request.setStatics_id(CommonUtils.parseIntSafe(staticsMap.get(key)));
                requests.add(request);
                // Only the selected products' tracking ids are passed on to the confirmation page.
                tracks.put(key, trackMap.get(key));
                statics.put(key, staticsMap.get(key));
            }
        }
        // The empty-selection message comes before the sign-in check, so a signed-out user without
        // a selection sees it instead of the login page.
        if (requests.isEmpty()) {
            ui().showToast("请选择商品");
            return;
        }
        if (!isLoggedIn()) {
            // After login the REQUEST_LOGIN result reloads the cart; the checkout is not resumed
            // by itself.
            LoginNavigator.startLoginForResult((Activity) context(), REQUEST_LOGIN);
            return;
        }
        Intent intent = new Intent(context(), OrderConfirmActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderConfirmRequest", requests);
        bundle.putSerializable("trackIdMap", tracks);
        bundle.putSerializable("staticsIdMap", statics);
        intent.putExtras(bundle);
        context().startActivity(intent);
    }

    /** The invalid products open on their own page, where they can be removed. */
    public void clearInvalidProducts() {
        if (invalidProducts.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context(), GoodsCartInvalidListActivity.class);
        // The page receives a copy of the invalid products.
        intent.putExtra("product_list", new ArrayList<ProductModel>(invalidProducts));
        fragment.startActivityForResult(intent, REQUEST_INVALID);
    }

    public void onBuyGiveClick(BuyGiveViewBean bean) {
        // Kept so the REQUEST_BUY_GIVE result knows which row to update.
        pendingBuyGive = bean;
        Bundle bundle = new Bundle();
        bundle.putString("template", "MSSHOPBUYGIVE");
        bundle.putString("query", bean.getActivity().getQuery());
        TemplateUtils.startTemplate(context(), REQUEST_BUY_GIVE, bundle);
    }

    public void openProductDetail(String productId, String version, String shopId, String skuId, String detailUrl) {
        String key = productId + "_" + skuId;
        ProductDetailActivity.launch(context(), productId, shopId, trackMap.get(key),
                CommonUtils.parseIntSafe(staticsMap.get(key)), version, false, detailUrl);
    }

    public void openShop(String shopId) {
        Intent intent = new Intent(context(), ShopActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("trackId", shopTrackMap.get(shopId));
        context().startActivity(intent);
    }

    public void showShopCoupons(String shopId) {
        Intent intent = new Intent(context(), ShopCouponListActivity.class);
        intent.putExtra("shopId", shopId);
        context().startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SKU:
                // Only result code 1 with a "sku" extra changes the product; the new SKU's id,
                // values, price, stock and count replace the old ones in place.
                if (resultCode == 1 && data != null && data.getExtras() != null && skuEditProduct != null) {
                    ProductBaseBean sku = (ProductBaseBean) data.getExtras().getSerializable("sku");
                    if (sku != null) {
                        skuEditProduct.setProduct_sku_id(sku.getProduct_sku_id());
                        skuEditProduct.setSku_values(sku.getSku_values());
                        skuEditProduct.setSales_price(sku.getSales_price());
                        skuEditProduct.setStocks(sku.getStocks());
                        skuEditProduct.setBuy_num(sku.getBuy_num());
                        ui().notifyDataChanged();
                    }
                }
                // Cleared for every result, so a cancelled SKU screen leaves no product pending.
                skuEditProduct = null;
                break;
            case REQUEST_INVALID:
                // Result code 1 or 2 reloads the cart; any other code leaves it as shown.
                if (resultCode == 1 || resultCode == 2) {
                    requestCartData();
                }
                break;
            case REQUEST_BUY_GIVE:
                if (resultCode == 1 && data != null && pendingBuyGive != null) {
                    pendingBuyGive.getActivity().setSelectedProduct(
                            (ProductModel) data.getSerializableExtra("product_selected_in_buy_give_in_goods_cart"));
                    ui().notifyDataChanged();
                }
                pendingBuyGive = null;
                break;
            case REQUEST_LOGIN:
                // Any result code reloads, so a cancelled login also reloads the cart.
                requestCartData();
                break;
            default:
                break;
        }
    }
}
