/*
 * Describes one fragment switch: which Fragment class, its arguments, how it is placed and whether
 * it goes on the back stack.
 */
package com.calravo.core.fragment;

import android.os.Bundle;

/**
 * 切换Fragment的参数
 */
public class FragmentParam {

    /**
     * ADD添加（已添加则显示），REPLACE替换容器中的内容
     */
    public enum TYPE {
        ADD, REPLACE
    }

    public Class<?> targetClass;

    public Bundle arguments;

    /**
     * By default a switch adds the fragment and puts it on the back stack.
     */
    public TYPE type = TYPE.ADD;

    public boolean addToBackStack = true;
}
