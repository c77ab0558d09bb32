/*
 * Removes a list of invalid cart products and reports the outcome to the invalid-products page.
 * For a logged-out user, each product is turned into a Product row and deleted from the local
 * database, and success is reported at once. For a logged-in user, the products are posted to the
 * "clear_goods" endpoint, and the server status decides the outcome. The page is looked up again
 * through getInvalidView each time it is needed, so a page that is gone when a response arrives is
 * skipped rather than called.
 */
package com.calravo.purchase.microshop.goodscart;


import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.error.ErrorToastHandler;
import com.calravo.purchase.app.model.Model;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.Product;
import com.calravo.purchase.app.storage.db.autogen.Shop;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.ProductBaseBean;
import com.calravo.purchase.microshop.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车失效商品Presenter
 * 
 * 
 */
public class GoodsCartInvalidPresenter extends BaseLoadingPage {

    public GoodsCartInvalidPresenter() {
        this(false);
    }

    public GoodsCartInvalidPresenter(boolean checkOrientation) {
        super(checkOrientation);
    }

    /**
     * 返回页面接口，未设置时取当前Activity
     * 
     * @return GoodsCartInvalidView接口
     */
    public GoodsCartInvalidView getInvalidView() {
        // Prefers the view set on the base page; when none is set, the current activity is cast to
        // GoodsCartInvalidListActivity and used as the page.
        return ((GoodsCartInvalidView) super.getView()) == null ? (GoodsCartInvalidListActivity) getActivity()
                : (GoodsCartInvalidView) super.getView();
    }

    /**
     * 购物车失效商品页接口
     * 
     * 
     */
    public interface GoodsCartInvalidView extends RefreshablePage {

        /**
         * 移除失效商品的回调结果
         * 
         * @param flag true表示成功，false表示失败
         */
        void onRemoveResult(boolean flag);

        /**
         * 接口返回状态码2时回调
         */
        void onStatusInvalid();

    }

    /**
     * Sends the base class's view lookup through the same fallback, so both getters return the
     * same page.
     */
    @Override
    public RefreshablePage getView() {
        return getInvalidView();
    }

    /**
     * 清空购物车里的商品
     * 
     * @param list 失效商品列表
     */
    public void removeGoods(List<ProductModel> list) {
        boolean isLogin = AccountHelper.isLoggedIn(getActivity()) ? true : false;
        // Each ProductModel is first copied into a ProductBaseBean, because both the local delete
        // and the request body work from these beans.
        List<ProductBaseBean> param = new ArrayList<ProductBaseBean>();
        for (ProductModel model : list) {
            ProductBaseBean bean = new ProductBaseBean();
            bean.init(model);
            param.add(bean);
        }
        // Local deletes are not checked, so a logged-out removal always reports true.
        if (!isLogin) {
            for (ProductBaseBean bean : param) {
                DbManager.getInstance(CalravoApplication.getAppContext()).deleteProduct(toProduct(bean));
            }
            getInvalidView().onRemoveResult(true);
        } else {
            String activityTag = "clear_goods";
            String jsonStr = MicroshopRequestBuilder.clearGoods(param);

            HttpHelper.getInstance().postForm(ApiUrls.translateUrl(activityTag), jsonStr,
                    Model.class, new HttpCallback() {

                        @Override
                        public void onResponse(Object response) {
                            Model responseModel = (Model) response;
                            handleResponse(responseModel);
                        }

                        public void handleResponse(Model responseModel) {
                            // The response arrives asynchronously; if no page is available by
                            // then, nothing is reported.
                            if (getInvalidView() == null) {
                                return;
                            }
                            if (responseModel.getStatus() == 0) {
                                getInvalidView().onRemoveResult(true);
                            } else {
                                // Status 2 calls onStatusInvalid before the failure result, so the
                                // page gets both callbacks; any other nonzero status only reports
                                // failure.
                                if (responseModel.getStatus() == 2) {
                                    getInvalidView().onStatusInvalid();
                                }
                                getInvalidView().onRemoveResult(false);
                            }
                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            // The failure result is skipped when no page is available, but the
                            // error toast is dispatched in either case.
                            if (getInvalidView() != null) {
                                getInvalidView().onRemoveResult(false);
                            }
                            ErrorDispatcher.dispatch(new ErrorToastHandler(), error);
                        }
                    });
        }
    }

    /**
     * 把ProductBaseBean转Product
     * 
     * @param bean ProductBaseBean对像
     * @return Product对像
     */
    private Product toProduct(ProductBaseBean bean) {
        // Copies only id, count, SKU id, version and a Shop that holds just the shop id; the
        // Product handed to deleteProduct carries nothing else.
        Product product = new Product();
        product.setProduct_id(bean.getProduct_id());
        product.setBuy_num(bean.getBuy_num());
        product.setProduct_sku_id(bean.getProduct_sku_id());
        product.setVersion(bean.getVersion());
        Shop shop = new Shop();
        shop.setShop_id(bean.getShop_id());
        product.setShop(shop);
        return product;
    }

}
