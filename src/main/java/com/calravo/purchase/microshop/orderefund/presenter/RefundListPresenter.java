/*
 * Pages a refund list from the server for one of two tabs and hands each page to a RefundView.
 * refresh and loadNextPage set the loading flag and call requestRefundList, which picks the
 * endpoint and request from tabType. The inherited hooks onLoadStart, onRequestSuccess and
 * onRequestError then handle the reply. pageIndex only advances when a page comes back non-empty,
 * and the totalPages from the response drives hasMorePages. The empty state and the error view
 * share the inherited emptyView, and the open methods launch product, shop and web pages with the
 * app's activity transition.
 */
package com.calravo.purchase.microshop.orderefund.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.FooterLoadingPage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.RefundBean;
import com.calravo.purchase.microshop.orderefund.RefundExpandableAdapter;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.MyWebViewActivity;

public class RefundListPresenter extends FooterLoadingPage<RefundListPresenter.RefundView, RefundBean> {

    public interface RefundView extends RefreshablePage {
        void showRefundData(RefundBean.RefundData refundData);

        void hideLoading();

        RefundExpandableAdapter getRefundAdapter();
    }

    private final int pageSize = 20;
    /**
     * The 1-based page to ask for next; refresh resets it to 1 and each non-empty response adds
     * one.
     */
    private int pageIndex = 1;
    /**
     * Page count from the last successful response; it stays 0 until one arrives, so hasMorePages
     * is false before the first reply (1 <= 0).
     */
    private int totalPages = 0;
    /**
     * True while a refresh or next-page request started here is in flight; it keeps the progress
     * dialog hidden in onLoadStart and is cleared on error or on a non-null response.
     */
    private boolean loading = false;
    /**
     * 1 selects the refunding list and 2 the refundable orders; with any other value
     * requestRefundList sends nothing.
     */
    private int tabType = 0;
    private RefundView view;

    public RefundListPresenter(boolean isTrackDataChannels, RefundView view) {
        super(isTrackDataChannels);
        this.view = view;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /**
     * Sends the request for the current pageIndex with the fixed page size of 20 and parses the
     * reply into RefundBean.
     */
    public void requestRefundList() {
        if (tabType == 1) {
            // 获取退款中
            requestData(ApiUrls.translateUrl("refunding_list"),
                    MicroshopRequestBuilder.refundingList(pageIndex, pageSize), RefundBean.class);
        } else if (tabType == 2) {
            // 获取可退款订单列表
            requestData(ApiUrls.translateUrl("can_refund_orders"),
                    MicroshopRequestBuilder.canRefundOrders(pageIndex, pageSize), RefundBean.class);
        }

    }

    public void refresh() {
        pageIndex = 1;
        loading = true;
        requestRefundList();
    }

    /**
     * Asks for pageIndex as the last non-empty response left it: after pages 1 and 2 returned
     * items, it asks for page 3.
     */
    public void loadNextPage() {
        loading = true;
        requestRefundList();
    }

    @Override
    protected void onLoadStart() {
        // emptyView may be null, so it is hidden only when present.
        if (emptyView != null) {
            emptyView.hide();
        }
        // Only a request not started by refresh or loadNextPage shows the cancelable progress
        // dialog, for example the retry from onRefreshButtonClick, which leaves loading false.
        if (!loading) {
            showProgress();
            final AnimatedLoadingDialog loadingDialog = getAnimatedLoadingDialog();
            if (loadingDialog != null) {
                loadingDialog.setCancelable(true);
            }
        }
    }

    @Override
    public void onRequestSuccess(RefundBean response) {
        dismissLoading();
        if (response != null) {
            if (response.isRequestSuccess()) {
                final RefundBean.RefundData data = response.getData();
                if (data != null) {
                    view.showRefundData(data);

                    // Example: an empty list on page 1 shows the empty view; an empty list on page
                    // 3 shows a no-more-orders toast and leaves pageIndex at 3, so the next
                    // loadNextPage asks for page 3 again.
                    if (data.getList().size() > 0) {
                        // 只有当前返回list的size>0时才增加pageIndex
                        pageIndex += 1;
                    } else {
                        // 如果是第一页数据，并且已经是最后一页的话，则直接显示暂无数据
                        if (pageIndex <= 1) {
                            showEmpty();
                        } else {
                            ToastUtils.showToast(getActivity(), R.string.no_more_orders);
                        }
                    }
                    // totalPages is stored after the pageIndex step, so with total_page 2, once
                    // page 2 arrives pageIndex is 3 and hasMorePages returns false.
                    totalPages = data.getTotal_page();
                }
            } else {
                // A non-success status goes to OrderStatusHandler and no data is shown.
                new OrderStatusHandler(getActivity(), response.getStatus(), false, true);
            }
            loading = false;
        }
    }

    /**
     * With totalPages 5 this is true at pageIndex 5 and false at 6.
     */
    public boolean hasMorePages() {
        return pageIndex <= totalPages;
    }

    public int getCurrentPage() {
        return pageIndex;
    }

    @Override
    public void onRequestError(NetWorkError error) {
        // The error view is used only when nothing is listed yet, meaning no adapter or one with
        // zero groups; otherwise the shown orders stay and the error is not displayed. pageIndex
        // is left alone, so a retry asks for the same page.
        view.hideLoading();
        loading = false;
        dismissLoading();
        // 如果返回了，但没有数据
        if (view.getRefundAdapter() != null) {
            if (view.getRefundAdapter().getGroupCount() == 0) {
                ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), error);
            }
        } else {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), error);
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        // Retries the current page without setting loading, so onLoadStart shows the progress
        // dialog.
        requestRefundList();
    }

    public void openProductDetail(String productId, String affId, String microWapDetailLink, String cred) {
        // 进入product detail
        CommonUtils.applyActivityTransition(getActivity(), false);
        ProductDetailActivity.launch(getActivity(), productId, affId, "", 15,
                microWapDetailLink, true, cred);
    }

    public void openShop(String shopId) {
        Intent intent = new Intent(getActivity(), ShopActivity.class);
        Bundle bundle = new Bundle();
        // The shop id goes under "shopId" and 15 under "statics_id", the same 15 that
        // openProductDetail passes.
        bundle.putString("shopId", shopId);
        bundle.putInt("statics_id", 15);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    public void openWebPage(String url, String title) {
        MyWebViewActivity.launch(getActivity(), url, title);
        CommonUtils.applyActivityTransition(getActivity(), false);
    }

    /**
     * 显示空页面
     */
    public void showEmpty() {
        // emptyView is dereferenced without a check here, unlike in onLoadStart, so it must be
        // non-null when this is called.
        setEmptyView(emptyView);
        emptyView.showEmpty();
    }

    public void trackEvent(String key) {
        // Reports through the application context rather than the page's activity.
        UmengStat.trackEvent(CalravoApplication.getAppContext(), key);
    }

}
