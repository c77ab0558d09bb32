/*
 * Adapts the front page model's view interface to a smaller RecommendCallback set by the host.
 * Error, message, response, group and completion notifications are renamed and passed on, and the
 * rest are ignored. Every forward checks the callback first, so with none set each notification is
 * dropped.
 */
package com.calravo.purchase.personal.recommend;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.GroupStyle;
import com.calravo.purchase.frontpage.FrontPageModel;
import com.calravo.purchase.frontpage.GroupListEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards front page view callbacks to a {@link RecommendCallback}.
 */
public class RecommendEventForwarder implements FrontPageModel.FrontPageView {

    /**
     * Several methods of this callback are reached under other names: showFailure goes to
     * onBeanRefreshed, showGroup to onGroupRefreshed, showSpecialGroup to onGroupLoaded, and
     * showGroupsComplete to onRefresh.
     */
    public interface RecommendCallback {

        void onLoadMore();

        void onRefresh();

        void onNetworkError(NetWorkError error, boolean fromCache);

        void onGroupLoaded(Group group);

        void onGroupEvent(Group group, GroupListEvent event);

        void onBeanLoaded(ApiResponse bean);

        /**
         * Receives showMessage's event code, name and notify flag unchanged.
         */
        void onTabSwitched(final String eventCode, String names, boolean notify);

        void onGroupRefreshed(Group group);

        void onBeanRefreshed(ApiResponse bean);
    }

    @Override
    public void showError(NetWorkError error, boolean fromCache) {

        if (callback != null) {
            callback.onNetworkError(error, fromCache);
        }
    }

    @Override
    public void showMessage(final String eventCode, String name, boolean notify) {
        if (callback != null) {
            callback.onTabSwitched(eventCode, name, notify);
        }
    }

    /**
     * Footer, empty page, load start, list and banner notifications have no counterpart in
     * RecommendCallback and are ignored.
     */
    @Override
    public void showFooter() {

    }

    @Override
    public void showEmptyPage() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void showGroups(List<Group> groups) {

    }

    @Override
    public void showGroupListResponse(ApiResponse list) {

    }

    @Override
    public void showResponse(ApiResponse response) {

        if (callback != null) {
            callback.onBeanLoaded(response);
        }
    }

    @Override
    public void showFailure(ApiResponse response) {
        if (callback != null) {
            // A failed response is delivered through onBeanRefreshed; no callback method is named
            // for failures.
            callback.onBeanRefreshed(response);
        }
    }

    /**
     * Notifies the callback to load more; always reports the view as active.
     *
     * @return always true
     */
    @Override
    public boolean isViewActive() {
        // Each query triggers onLoadMore, so the number of more-data requests follows how often
        // the model asks whether the view is active.
        if (callback != null) {
            callback.onLoadMore();
        }
        return true;
    }

    @Override
    public void showSpecialGroup(Group group) {
        if (callback != null) {
            callback.onGroupLoaded(group);
        }
    }

    @Override
    public void showGroup(Group group) {
            if (callback != null) {
                callback.onGroupRefreshed(group);
            }
    }

    @Override
    public void notifyGroupChanged(Group group, GroupListEvent event) {
        if (callback != null) {
            callback.onGroupEvent(group, event);
        }
    }

    @Override
    public void showFooterGroup(Group footerGroup) {

    }

    @Override
    public void showRawResponse(ApiResponse response) {
    }

    @Override
    public void onLastPage(int errorCode) {
    }

    @Override
    public void showGroupsComplete() {
        if (callback != null) {
            callback.onRefresh();
        }
    }

    @Override
    public void onEventListResponse(ArrayList<Banner> events) {

    }

    @Override
    public void showBanners(ArrayList<Banner> events, GroupStyle groupStyle) {

    }

    //call back to the host
    private RecommendCallback callback;

    /**
     * Can be set or replaced at any time. Setting null stops forwarding, and notifications that
     * arrive before the first set are lost.
     */
    public void setCallback(RecommendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showUpstairsGroup(Group upstairsGroup) {

    }


}
