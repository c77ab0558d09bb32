/*
 * Base for dialog fragments that slide up from the bottom. Subclasses provide either a layout
 * resource or a ready-made content view, which is bound with ButterKnife and passed to initViews
 * during view creation. When the dialog starts, its window is stretched to full width, pinned to
 * the bottom and given the subclass's dim amount and height. The binding is released when the view
 * is destroyed. show catches any exception and reports it instead of letting it propagate.
 */
package com.calravo.purchase.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.purchase.R;

/**
 * 在底部弹出的dialog
 */

public abstract class BaseBottomDialog extends DialogFragment {

    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.BottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        View rootView;
        // A nonzero layout id takes precedence over getContentView. Creation fails with the
        // exception below only when getContentView returns null and the layout id is 0.
        if(getContentView()==null && getLayoutId()==0){
            throw new NullPointerException("the content view or layout can't be null at the same time");
        }else if(getLayoutId()==0){
            rootView = getContentView();
        }else{
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        unbinder= ButterKnife.bind(this,rootView);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = getDimAmount() ;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The default getWindowHeight returns MATCH_PARENT, which is -1, so this check fails and
        // the window wraps its content. A subclass must return a positive pixel height to set a
        // fixed one.
        if (getWindowHeight() > 0) {
            lp.height = getWindowHeight();
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (this.isAdded()) {
                //如果加入触发crash
                manager.beginTransaction().remove(this).commit();
            }
            super.show(manager, tag);
        } catch (Exception e) {
            // An exception from either the removal or the show is logged and reported, not
            // rethrown, so the caller gets no signal that the dialog did not appear.
            Logger.debug("BaseBottomDialog",
                "BaseBottomDialog is crashed " + e.getMessage());
            CrashLogger.report(e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public abstract int getLayoutId();

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    /** dialog弹出窗口的高度 **/
    public int getWindowHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public float getDimAmount() {
        return 0.4f;
    }


    /**
     * 初始化view
     *
     * @param view Dialog的根布局
     */
    public abstract void initViews(View view);

    /** 如果直接写布局在代码中，这里返回 层级布局即可 **/
    public abstract View getContentView();

}
