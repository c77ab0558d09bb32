/*
 * Owns one presenter for the activity's lifetime. It is created and wired in onPreViewCreated,
 * which the base onCreate calls before any view is inflated, then told in onUiReady that the view
 * is ready, and given each start, resume, pause, stop and destroy event. Each forward is skipped
 * when createPresenter returned null. getFragmentContainerId returns 0, so the inherited fragment
 * navigation does nothing unless a subclass overrides it.
 */
package com.calravo.core.activity;

import android.os.Bundle;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.log.Logger;

/**
 * <pre>
 *  用于支持MVP模式的Activity父类<br>
 * ===============================<br>
 *    Log标签:yedr[BaseCoreActivity]<br>
 * ===============================<br>
 * </pre>
 * 
 *
 * @param <T> {@link Presenter}
 * @param <U> {@link RefreshablePage}
 * @see Presenter
 */
public abstract class BaseCoreMVPActivity<T extends Presenter<U>, U extends RefreshablePage> extends BaseCoreFragmentActivity {
    private T mPresenter;

    /**
     * 获得Presenter
     */
    public T getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate---");
    }

    @Override
    protected void onPreViewCreated(Bundle savedInstanceState) {
        super.onPreViewCreated(savedInstanceState);
        // getUi is called here before the content view is set and bound, so what it returns must
        // already exist at this point; binding comes before attachActivity and init.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.bindUi(getUi());
            mPresenter.attachActivity(this);
            mPresenter.init(savedInstanceState);
        }
    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {
        // Called last from the base onCreate with the merged extras; the presenter gets the UI and
        // this activity, not the bundle.
        if (mPresenter != null) {
            // 通知Presenter界面已准备好
            mPresenter.onUiReady(getUi(), this);
        }
    }

    protected abstract T createPresenter();

    protected abstract U getUi();

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
        Logger.debug("onStart---");

    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, then the UI is unbound before the presenter is destroyed.
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.unbindUi(getUi());
            mPresenter.destroy();
        }
        Logger.debug("onDestroy---");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mPresenter != null) {
            mPresenter.onResume();
        }
        Logger.debug("onResume---");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mPresenter != null) {
            mPresenter.onPause();
        }
        Logger.debug("onPause---");
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mPresenter != null) {
            mPresenter.onStop();
        }
        Logger.debug("onStop---");
    }

    @Override
    protected int getFragmentContainerId() {
        // 0 disables processFragement in subclasses that do not override it.
        return 0;
    }
}
