/*
 * Drives the success page's data: loadPaidResult stores the version and posts the order IDs to the
 * order_paid_result endpoint. It returns the response to the view, with loading shown before the
 * request and hidden after it. requestRecommendList then maps the stored version to a
 * recommendation scene on both the data source and the PersonalRecommendAdapter and asks for a
 * page. The forwarder routes group events and refreshed groups back here into the adapter.
 * ensureGroupHelper runs in onCreate, which has to come before any recommendation request, because
 * requestRecommendList uses groupHelper directly.
 */
package com.calravo.purchase.microshop.confirmsuccess;

import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.ConfirmSuccessReponse;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.personal.recommend.PersonalRecommendAdapter;
import com.calravo.purchase.personal.recommend.RecommendDataSource;
import com.calravo.purchase.personal.recommend.RecommendEventForwarder;

import java.util.ArrayList;

public class ConfirmSuccessPresenter extends MicroShopBaseActivity<ConfirmSuccessView> implements RecommendEventForwarder.RecommendCallback {

    private ConfirmSuccessView view;
    /**
     * Passed to the recommendation adapter in ensureGroupHelper; on this page it is the activity
     * itself.
     */
    private FrontListPresenter.FrontListView callback;
    private PersonalRecommendAdapter groupHelper;
    private RecommendDataSource recommendDataSource = new RecommendDataSource();
    /**
     * v1, v2 or v3 as sent by the page; it is null until loadPaidResult runs.
     */
    private String payVersion;
    private RecommendEventForwarder recommendEventForwarder;

    public ConfirmSuccessPresenter(boolean showTitle, ConfirmSuccessView view, FrontListPresenter.FrontListView callback) {
        super(showTitle);
        this.view = view;
        this.callback = callback;
    }

    /**
     * 请求支付结果
     * @param payVersion
     * @param orderIds 订单号
     */
    public void loadPaidResult(final String payVersion, ArrayList<String> orderIds) {
        // Kept for requestRecommendList and reloadIfNeeded, which map it to a scene.
        this.payVersion = payVersion;
        view.showLoading();
        // orderIds must be non-null; a null list throws here, after loading has been shown and
        // before the request is sent.
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("order_paid_result"), MicroshopRequestBuilder.orderSnListRequest("order_paid_result", payVersion, orderIds.toArray(new String[orderIds.size()])), ConfirmSuccessReponse.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleConfirmResponse((ConfirmSuccessReponse) response);
            }

            public void handleConfirmResponse(ConfirmSuccessReponse confirmSuccessReponse) {
                // Loading is hidden before the result is shown; a null response is passed through
                // and the view ignores it.
                view.hideLoading();
                view.showConfirmResult(confirmSuccessReponse);
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                view.hideLoading();
                // Errors are handed to ErrorDispatcher with a handler bound to the activity and to
                // emptyView.
                ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), error);
            }
        });
    }

    public void requestRecommendList() {
        // The forwarder is made once and reused for later pages; its callback and the data
        // source's view are set again on each call.
        if (recommendEventForwarder == null) {
            recommendEventForwarder = new RecommendEventForwarder();
        }
        recommendEventForwarder.setCallback(this);
        recommendDataSource.setView(recommendEventForwarder);
        // Example: tag 1 sends v1 and gets pay_success, v2 gives goods_confirmation and v3 gives
        // evaluation. Any other value, or null, leaves the scene as it was last set.
        if (TextUtils.equals(payVersion, "v1")) {
            recommendDataSource.setScene("pay_success");
            groupHelper.setScene("pay_success");
        } else if (TextUtils.equals(payVersion, "v2")) {
            recommendDataSource.setScene("goods_confirmation");
            groupHelper.setScene("goods_confirmation");
        } else if (TextUtils.equals(payVersion, "v3")) {
            recommendDataSource.setScene("evaluation");
            groupHelper.setScene("evaluation");
        }
        // The request carries the scene set in the branch above.
        recommendDataSource.requestList(groupHelper.getResponseClass());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureGroupHelper();
    }

    private void ensureGroupHelper() {
        if (groupHelper == null) {
            groupHelper = new PersonalRecommendAdapter();
            groupHelper.bindContext(getContext(), callback);
        }
    }

    @Override
    public void onBeanLoaded(ApiResponse bean) {

    }

    @Override
    public void onGroupLoaded(Group group) {
    }

    @Override
    public void onGroupEvent(Group group, GroupListEvent event) {
        // Events with a null group or a null event are dropped.
        if (group != null && event != null) {
            groupHelper.onGroupEvent(group, event);
        }
    }

    @Override
    public void onGroupRefreshed(Group group) {
        // Refreshed groups are added to the adapter only once onCreate has created it.
        if (groupHelper != null) {
            groupHelper.addGroup(group);
        }
    }

    @Override
    public void onLoadMore() {
        setPageState(false, false);
    }

    @Override
    public void onNetworkError(NetWorkError error, boolean isBoundary) {
    }

    @Override
    public void onTabSwitched(String ch, String t, boolean immediately) {
    }

    @Override
    public void onBeanRefreshed(ApiResponse bean) {
    }

    @Override
    public void onRefresh() {
        
    }

    public void reloadIfNeeded() {
        // Nothing happens until recommendDataSource reports ready. After that, the page state is reset and
        // the scene is set again from the stored version.
        if (recommendDataSource.hasMore()) {
            setPageState(true, false);
            requestRecommendList();
        }
    }

}
