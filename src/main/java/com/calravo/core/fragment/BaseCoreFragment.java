/*
 * Builds the fragment's view from a layout id or from createContentView, runs the setup hooks, and
 * tracks view and fragment destruction for callers checking isViewDestroyed or isDestroyed. Page
 * arguments come from onEnter or, failing that, the fragment arguments, and reach onUiReady as a
 * non-null bundle.
 */
package com.calravo.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.calravo.core.page.PageView;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;

/**
 * 封装Fragment通用逻辑，与BaseCoreActivity对应<br>
 * 视图来自onCreateContentView返回的布局id；不大于0时由createContentView创建。
 * 之后依次绑定ButterKnife、onInitViews、onSetViewListeners，onViewCreated时调用onUiReady。
 */
public abstract class BaseCoreFragment extends Fragment implements PageView {

    /**
     * Rebuilt for each new view in onCreateView; stays null when no view was created.
     */
    protected ViewFinder viewHelper;

    /**
     * Fragment的视图
     */
    protected View rootView;

    /**
     * Fragment所在的Activity，onAttach时设置
     */
    protected Activity hostActivity;

    /**
     * 页面参数：onEnter传入的参数，没有时为Fragment的arguments
     */
    protected Bundle savedArguments;

    // 视图是否已销毁
    private boolean viewDestroyed = true;

    // Fragment是否已销毁
    private boolean destroyed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onEnter may already have set the arguments before onCreate; the fragment arguments only
        // fill in when it has not.
        if (savedArguments == null) {
            savedArguments = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // onCreateContentView is called twice and must return the same id both times.
        if (onCreateContentView() > 0) {
            view = inflater.inflate(onCreateContentView(), container, false);
        } else {
            view = createContentView(inflater, container, savedInstanceState);
        }
        // Cleared even when createContentView returned null.
        viewDestroyed = false;
        rootView = view;
        if (view != null) {
            viewHelper = new ViewFinder(view);
            if (isButterKnifEnable()) {
                ButterKnife.bind(this, view);
            }
        }
        // These hooks run even without a view, so they must cope with a null rootView.
        onInitViews();
        onSetViewListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gets an empty bundle when there are no arguments, never null.
        onUiReady(savedArguments != null ? savedArguments : new Bundle());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 子类的onViewCreated已完成，视图都已找到
        onViewInflated();
    }

    /**
     * 视图创建完成（onViewCreated之后）时调用
     */
    protected void onViewInflated() {
    }

    /**
     * onCreateContentView不大于0时创建Fragment的视图
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Subclasses return false to skip ButterKnife binding.
     */
    public boolean isButterKnifEnable() {
        return true;
    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {
    }

    /**
     * 由所在的BaseCoreFragmentActivity切换到本Fragment时调用，此时视图可能尚未创建
     */
    public void onEnter(Bundle bundle) {
        // A bundle given after the view exists is not passed to onUiReady again.
        savedArguments = bundle;
    }

    /**
     * 从上层Fragment回退到本Fragment时调用
     */
    public void onBack(Bundle bundle) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public ListView getListView() {
        return null;
    }

    public ViewContainer getRefreshableView() {
        return null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    public boolean isDetachedFromActivity() {
        return getActivity() == null || isDetached();
    }

    /**
     * Fragment已脱离Activity，或Activity正在结束
     */
    public boolean isInvalid() {
        // The short-circuit means getActivity is only used when it is not null.
        return isDetachedFromActivity() || getActivity().isFinishing();
    }

    /**
     * 未隐藏且对用户可见
     */
    public boolean isUserVisible() {
        return !isHidden() && getUserVisibleHint();
    }

    protected void showView(View view) {
        WidgetUtils.setGone(view, false);
    }

    protected void hideView(View view) {
        WidgetUtils.setGone(view, true);
    }
}
