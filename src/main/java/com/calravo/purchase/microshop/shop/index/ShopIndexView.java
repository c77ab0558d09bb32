package com.calravo.purchase.microshop.shop.index;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;

import java.util.List;

/**
 * Callbacks used by ShopIndexPresenter from its argument readers and request callbacks.
 * setPageState is called with (false, true) when no more pages remain and with (true, false) while
 * a later page loads.
 */
public interface ShopIndexView<T extends BaseViewBean> {
    void hideLoading();

    void showEmptyView();

    void showNetworkError(NetWorkError error);

    void showToast(int resId);

    void finishPage();

    void showLoading();

    void setFavoriteState(boolean isCollect);

    void showFavoriteError(NetWorkError error, boolean isFav);

    void showFavoriteProgress();

    void showShopError(int status);

    void showShopDetailNetworkError(NetWorkError error);

    void showAllProductError(int status);

    void showAllProductNetworkError(NetWorkError error);

    void showProductListError(int status);

    void showProductNetworkError(NetWorkError error);

    void showProductsEnd();

    void setTitle(String title);
    
    void showShopContent() ;

    void showShopNetworkError(NetWorkError error);

    /**
     * 显示榜单数据
     */
    void showProductListData();

    /**
     * 显示榜单列表
     */
    void showProductList();

    /**
     * Show an error for the product list page request.
     *
     * @param status status code.
     */
    void showListError(int status);

    /**
     * Return the currently active page.
     *
     * @return RefreshablePage
     */
    RefreshablePage getShopPage();

    /**
     * Receives the non-zero statuses from the presenter's requests.
     */
    void reportStatusCode(int status);
    
    /**
     * Set the page state if there are more items to load.
     *
     * @param hasMore true if more items can be loaded.
     */
    void setPageState(boolean hasMore, boolean isResetCurrentPage);

    /**
     * The result is appended to the presenter's viewBeans for every loaded page; on refresh that
     * list is cleared first.
     */
    List<T> convertProducts(List<Product> listProduct);
}
