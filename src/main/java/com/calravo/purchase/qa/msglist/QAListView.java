/*
 * Callbacks used by QAListModel's product loader: showLoading before the fetch, then one of the
 * two add-to-cart results when it ends.
 */
package com.calravo.purchase.qa.msglist;

import com.calravo.purchase.qa.base.data.DataView;
import com.calravo.purchase.qa.domain.msglist.QAListResponse;

public interface QAListView extends DataView<QAListResponse> {
    /**
     * 加入购物车 成功 的回调
     */
    void showLoading();

    /**
     * Sent when the product detail has loaded, whether or not it produced a product object, and
     * only while the UI is not dead.
     */
    void onAddToCartSuccess();

    /**
     * 加入购物车 失败 的回调
     */
    void onAddToCartFailed();
}
