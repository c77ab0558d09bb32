/*
 * Keeps references to one page, its host activity and, for fragment pages, the fragment, and gives
 * subclasses empty lifecycle hooks to override. Two methods fix an order of hooks. init runs
 * onCreate and then onEnter. destroy runs onDestroy, stopRefreshing and onPresenterDestroy, then
 * drops the activity and fragment. Only unbindUi drops the page, so a caller needs both unbindUi
 * and destroy to release everything. The many getters return the same two fields under different
 * names.
 */
package com.calravo.core.presenter;

import android.content.Context;
import android.os.Bundle;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.fragment.BaseCoreFragment;
import com.calravo.core.page.RefreshablePage;

/**
 * MVP中的Presenter：绑定一个页面（RefreshablePage）和它所在的Activity，跟随页面的生命周期。
 * BaseCoreMVPActivity 和 BaseCoreMVPFragment 依次调用 bindUi、attachActivity、init、onUiReady，
 * 页面销毁时调用 unbindUi 和 destroy。
 *
 * @param <U> 页面
 */
public abstract class Presenter<U extends RefreshablePage> {

    /**
     * The bound page. It is null before bindUi and after a matching unbindUi.
     */
    private U ui;

    private BaseCoreActivity activity;

    private BaseCoreFragment fragment;

    /**
     * 绑定页面
     */
    public void bindUi(U ui) {
        setUi(ui);
    }

    public void setUi(U ui) {
        this.ui = ui;
    }

    /**
     * 解除页面绑定，只解除当前绑定的页面
     */
    public void unbindUi(U ui) {
        // This is an identity comparison. If a later bindUi replaced the page, unbinding the old
        // one leaves the newer page bound and does not call onViewDetached.
        if (this.ui == ui) {
            this.ui = null;
            // The field is cleared before the hook runs. Inside onViewDetached, getUi already
            // returns null while the argument still holds the old page.
            onViewDetached(ui);
        }
    }

    /**
     * 页面解除绑定后调用
     */
    public void onViewDetached(U ui) {
    }

    public void attachActivity(BaseCoreActivity activity) {
        this.activity = activity;
    }

    /**
     * 由BaseCoreMVPFragment关联所在的Fragment
     */
    public void attachFragment(BaseCoreFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 创建Presenter：先onCreate，再onEnter
     *
     * @param savedInstanceState 页面参数（Intent的extras或Fragment的arguments），不为null
     */
    public void init(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
        onEnter(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * 进入页面
     */
    public void onEnter(Bundle savedInstanceState) {
    }

    /**
     * 页面视图已准备好
     */
    public void onUiReady(U ui, BaseCoreActivity activity) {
    }

    /**
     * 用保存的页面参数恢复状态
     */
    public void restoreState(Bundle savedState) {
    }

    /**
     * 页面（Fragment）隐藏或显示
     */
    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * 页面对用户可见性变化
     */
    public void onVisibilityChanged(boolean visible) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * 停止进行中的刷新，页面销毁时调用
     */
    public void stopRefreshing() {
    }

    public void onPresenterDestroy() {
    }

    /**
     * 页面销毁：onDestroy，停止刷新，onPresenterDestroy，然后放开Activity
     */
    public void destroy() {
        onDestroy();
        stopRefreshing();
        onPresenterDestroy();
        // Only activity and fragment are cleared here. ui stays set until unbindUi, so getUi can
        // still return the page after destroy.
        activity = null;
        fragment = null;
    }

    /**
     * 绑定的页面，与getView、getPageView、getAttachedView、getDataView相同
     */
    public U getUi() {
        return ui;
    }

    public U getView() {
        return ui;
    }

    public U getPageView() {
        return ui;
    }

    public RefreshablePage getRefreshablePage() {
        return ui;
    }

    public U getAttachedView() {
        return ui;
    }

    public U getDataView() {
        return ui;
    }

    /**
     * 页面所在的Activity，与getHostActivity相同
     */
    public BaseCoreActivity getActivity() {
        return activity;
    }

    public BaseCoreActivity getHostActivity() {
        return activity;
    }

    /**
     * 页面所在的Activity作为Context，与getPageContext相同
     */
    public BaseCoreActivity getContext() {
        return activity;
    }

    public Context getPageContext() {
        return activity;
    }

    /**
     * 页面是Fragment时为该Fragment，否则为null
     */
    public BaseCoreFragment getFragment() {
        return fragment;
    }
}
