/*
 * Ties a presenter to the fragment's lifecycle: it is created and bound in onAttach, initialised
 * with the page arguments in onCreate, told the UI is ready in onViewInflated, then given start,
 * resume, pause and stop after the fragment's own calls, and unbound and destroyed in onDestroy.
 */
package com.calravo.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;

/**
 * 用于支持MVP模式的Fragment父类，与BaseCoreMVPActivity对应：
 * onAttach时创建Presenter（bindUi、attachActivity），onCreate时init，视图创建后通知onUiReady，
 * 并把生命周期转给Presenter。
 *
 * @param <T> {@link Presenter}
 * @param <U> {@link RefreshablePage}
 */
public abstract class BaseCoreMVPFragment<T extends Presenter<U>, U extends RefreshablePage> extends BaseCoreFragment {

    private T mPresenter;

    public T getPresenter() {
        return mPresenter;
    }

    protected abstract T createPresenter();

    protected abstract U getPageView();

    /**
     * The presenter exists from onAttach on, so that subclasses can hand it their settings before
     * super.onCreate, which then initialises it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created only once per fragment instance, so attaching again keeps the same presenter.
        if (mPresenter == null) {
            mPresenter = createPresenter();
            if (mPresenter != null) {
                // getPageView is called here before any view exists, so it must not depend on
                // views.
                mPresenter.bindUi(getPageView());
                FragmentActivity activity = getActivity();
                // A host that is not a BaseCoreActivity is passed as null.
                mPresenter.attachActivity(activity instanceof BaseCoreActivity ? (BaseCoreActivity) activity : null);
                mPresenter.attachFragment(this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            // Runs after super.onCreate, so the arguments from onEnter or the fragment are already
            // in place; an empty bundle stands in for none.
            mPresenter.init(savedArguments != null ? savedArguments : new Bundle());
        }
    }

    /**
     * 视图创建完成（onViewCreated之后），通知Presenter界面已准备好
     */
    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        if (mPresenter != null) {
            mPresenter.onUiReady(getPageView(), mPresenter.getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Unbinds before destroy; the presenter field is kept, so getPresenter still returns
            // it afterwards.
            mPresenter.unbindUi(getPageView());
            mPresenter.destroy();
        }
    }
}
