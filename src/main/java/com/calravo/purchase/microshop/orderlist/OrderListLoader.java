/*
 * Fetches pages of orders and reports each result to OrderListPresenter through onOrdersLoaded.
 * For server lists, currentPage and totalPage come from each successful response, so the next
 * loadOrders call requests the following page; order type 5 instead pages through orders stored in
 * the local database and sends them to an anonymous lookup. loadType 0 or 2 restarts paging from
 * the start. Network errors and statuses -1, 1, 2 and 500 end in an all-null onOrdersLoaded call,
 * and network errors and status 500 are also passed to the optional OrderLoadListener.
 */
package com.calravo.purchase.microshop.orderlist;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.Order;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.OrderListResponse;

import java.util.List;

/**
 * 订单列表信息获取器.
 */
public class OrderListLoader {

    /**
     * 订单加载监听器.
     */
    public interface OrderLoadListener {

        /**
         * 服务端返回状态500.
         */
        void onTokenInvalid();

        /**
         * 订单加载失败.
         * 
         * @param error 网络错误实体.
         */
        void onLoadError(NetWorkError error);
    }

    /**
     * 订单列表的 View 接口.
     */
    private OrderListPresenter view;

    /**
     * 订单加载监听器.
     */
    private OrderLoadListener listener;

    /**
     * 当前页.
     */
    private int currentPage = 0;

    /**
     * 总页数.
     */
    private int totalPage = 1;

    /**
     * Set only by a successful non-type-5 response that carries data, and null before that.
     */
    private String overseaPayUrl;

    /**
     * 构造函数.
     * 
     * @param view 订单列表的View接口.
     */
    public OrderListLoader(OrderListPresenter view) {
        this.view = view;
    }

    /**
     * 加载订单.
     * 
     * @param orderType 订单类型.
     * @param loadType 加载模式.
     */
    public void loadOrders(final int orderType, final int loadType) {
        // Load types 0 and 2 restart from the first page, and any other load type continues from
        // the stored page.
        if (loadType == 0 || loadType == 2) {
            currentPage = 0;
            totalPage = 1;
        }

        String postData = null;
        String url = null;

        if (orderType != 5) {
            // Nothing is left to fetch, so an empty result with the last flag false is reported
            // and no request is sent.
            if (currentPage >= totalPage) {
                view.onOrdersLoaded(null, null, null, loadType, null, null, false);
                return;
            }
            // Requests the page after the one the last response reported.
            postData = MicroshopRequestBuilder.viewAllOrders(orderType, currentPage + 1, 10);
            url = ApiUrls.translateUrl("view_order_all");
        } else {

            DbManager dbManager = DbManager.getInstance(CalravoApplication.getAppContext());
            // Here currentPage is a local page index, starting at 0 after a reset.
            List<Order> unLoadedOrders = dbManager.getOrderPage(currentPage);

            if (unLoadedOrders == null || unLoadedOrders.isEmpty()) {
                view.onOrdersLoaded(null, null, null, loadType, null, null, false);
                return;
            }

            // Advanced before the request is sent, unlike the server path, which takes its page
            // from the response.
            currentPage += 1;

            postData = MicroshopRequestBuilder.anonymousViewAllOrders(unLoadedOrders);
            url = ApiUrls.translateUrl("anonymous_view_order_all");
        }

        HttpHelper.getInstance().postForm(url, postData, OrderListResponse.class, new HttpCallback() {

            @Override
            public void onResponse(Object response) {
                handleResponse((OrderListResponse) response);

            }

            public void handleResponse(OrderListResponse response) {
                if (response != null) {
                    // Status 0 is success, and -1, 500, 1 and 2 each end in an all-null result.
                    // Any other status, or a null response, produces no onOrdersLoaded call at
                    // all.
                    if (response.getStatus() == 0) {

                        if (orderType != 5 && response.getData() != null) {
                            // 页数信息.
                            currentPage = response.getData().getPage();
                            totalPage = response.getData().getTotal_page();
                            overseaPayUrl = response.getData().getOversea_pay_url();
                        }

                        if (response.getData() != null) {
                            // The last flag is true once the reported page has reached the total.
                            // Example: page 3 of 3 gives true and page 2 of 3 gives false.
                            view.onOrdersLoaded(response.getData().getPay_list(), response.getData().getOrder_list(),
                                    response.getData().getOther_source(), loadType, response.getData().getPayActivity(),
                                    response.getData().getNotice(), currentPage >= totalPage ? true : false);
                        } else {
                            view.onOrdersLoaded(null, null, null, loadType, null, null, false);
                        }

                    } else if (response.getStatus() == -1) {
                        Logger.log("order", "status2;" + response.getStatus());
                        view.handleLoginCallback();
                        view.onOrdersLoaded(null, null, null, loadType, null, null, false);
                    } else if (response.getStatus() == 500) {
                        view.onOrdersLoaded(null, null, null, loadType, null, null, false);

                        if (listener != null) {
                            listener.onTokenInvalid();
                        }
                    } else if (response.getStatus() == 1 || response.getStatus() == 2) {
                        view.requireLogin();
                        view.onOrdersLoaded(null, null, null, loadType, null, null, false);
                    }
                }

            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                // The view is told first with an empty result, and only then does the listener, if
                // one is set, get the error.
                view.onOrdersLoaded(null, null, null, loadType, null, null, false);
                if (listener != null) {
                    listener.onLoadError(error);
                }
            }

        });

    }

    public String getOverseaPayUrl() {
        return overseaPayUrl;
    }

    /**
     * 设置监听器.
     * 
     * @param listener 监听器.
     */
    public void setListener(OrderLoadListener listener) {
        this.listener = listener;
    }

}
