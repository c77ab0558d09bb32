/*
 * Base for fragments that build their view in the constructor through createView and load data in
 * initData, which runs after the host activity is created.
 */
package com.calravo.purchase.categorynew.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment的基类
 * 
 */
public abstract class BaseFragment extends Fragment {

    // 生成Fragment的布局文件
    protected abstract View createView();

    /**
     * createView runs here, before any subclass field initializer or constructor body.
     */
    public BaseFragment() {
        // 生成View
        createView();
    }

    // 初始化Fragment数据
    public abstract void initData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化数据
        initData();
    }
}
