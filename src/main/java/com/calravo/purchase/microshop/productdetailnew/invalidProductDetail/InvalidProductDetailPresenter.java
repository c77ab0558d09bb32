/*
 * Loads the recommendation list for the sell_out scene and feeds its groups to a
 * PersonalRecommendAdapter bound to the activity's list view. The constructor configures a
 * RecommendDataSource and onCreate creates the adapter. requestRecommendList then routes the data
 * source's results through a RecommendEventForwarder back to this object's callbacks.
 * refreshIfNeeded asks for another page only while the data source reports more.
 */
package com.calravo.purchase.microshop.productdetailnew.invalidProductDetail;

import android.os.Bundle;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.personal.recommend.PersonalRecommendAdapter;
import com.calravo.purchase.personal.recommend.RecommendDataSource;
import com.calravo.purchase.personal.recommend.RecommendEventForwarder;

public class InvalidProductDetailPresenter extends MicroShopBaseActivity<InvalidProductDetailView> implements RecommendEventForwarder.RecommendCallback{

    private PersonalRecommendAdapter adapter;

    private RecommendDataSource dataSource;

    private RecommendEventForwarder forwarder;

    private FrontListPresenter.FrontListView view;

    public InvalidProductDetailPresenter(boolean tracked, FrontListPresenter.FrontListView view) {
        super(tracked);
        if (this.dataSource == null) {
            this.dataSource = new RecommendDataSource();
        }
        // The same scene string is given to the adapter in initGroupHelper.
        this.dataSource.setScene("sell_out");
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGroupHelper();
    }

    private void initGroupHelper() {
        // The adapter is created only once, in onCreate. requestRecommendList reads it, so onCreate must
        // run before any request.
        if (this.adapter == null) {
            this.adapter = new PersonalRecommendAdapter("sell_out");
            this.adapter.bindContext(this.getContext(), this.view);
        }
    }

    /**
     * Creates the forwarder and wires it as the view on the first call only. Every call then
     * issues a new request for the adapter's response class.
     */
    public void requestRecommendList() {
        if (this.forwarder == null) {
            this.forwarder = new RecommendEventForwarder();
            this.forwarder.setCallback(this);
            this.dataSource.setView(this.forwarder);
        }
        this.dataSource.requestList(this.adapter.getResponseClass());
    }

    @Override
    public void onBeanLoaded(ApiResponse apiResponse) {

    }

    @Override
    public void onGroupLoaded(Group group) {

    }

    @Override
    public void onGroupEvent(Group group, GroupListEvent groupListEvent) {
        // Events with a null group or a null event are dropped before they reach the adapter.
        if (group == null || groupListEvent == null) {
            return;
        }
        adapter.onGroupEvent(group, groupListEvent);
    }

    @Override
    public void onGroupRefreshed(Group group) {
        // Each refreshed group is appended to the adapter. Before onCreate has built the adapter,
        // the group is discarded.
        if (adapter != null) {
            adapter.addGroup(group);
        }
    }

    @Override
    public void onRefresh() {
        // Calls setPageState with both flags false. refreshIfNeeded, by contrast, passes true as
        // the first flag before requesting the next page.
        this.setPageState(false, false);
    }

    @Override
    public void onNetworkError(NetWorkError netWorkError, boolean b) {

    }

    @Override
    public void onTabSwitched(String s, String s1, boolean b) {

    }

    @Override
    public void onBeanRefreshed(ApiResponse apiResponse) {

    }

    @Override
    public void onLoadMore() {

    }

    public void refreshIfNeeded() {
        // Called from the activity when the list reaches its backward position. If hasMore is
        // false nothing is requested, so scrolling to the end again issues no requests.
        if (this.dataSource.hasMore()) {
            this.setPageState(true, false);
            requestRecommendList();
        }
    }
}
