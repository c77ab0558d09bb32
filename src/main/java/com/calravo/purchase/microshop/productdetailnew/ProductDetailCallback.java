/*
 * Declares the events a product detail page receives from its presenter: loading, errors and
 * toasts, empty or loaded data, favourite and shop-collected state, and the order link.
 */
package com.calravo.purchase.microshop.productdetailnew;

import com.calravo.core.exception.NetWorkError;

public interface ProductDetailCallback {
    void hideLoading();

    void showToast(int resId);

    void finishPage();

    void onLoadError(NetWorkError networkError);

    void onJoinCartError(int status);

    void showMessage(String info);

    void onDataEmpty();

    void onDataLoaded();

    void showStatusError(int status);

    void setFavorite(boolean isFav);

    void setCollected(boolean isFav);

    void onOrderLink(int orderLink);
}
