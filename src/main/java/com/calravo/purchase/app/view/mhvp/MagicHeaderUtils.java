/*
 * Moves a header view up by an offset. Mode 2 scrolls its content, and any other mode translates
 * the whole view upward. A null header is ignored.
 */
package com.calravo.purchase.app.view.mhvp;

import android.view.View;

/**
 * 头部移动的工具
 */
public class MagicHeaderUtils {

    /**
     * 把头部向上移动offset像素
     *
     * @param mode 1: 用translationY；2: 用scrollTo(头部内容上移，头部本身不动)
     */
    public static void translateHeader(View header, int offset, int mode) {
        if (header == null) {
            return;
        }
        if (mode == 2) {
            header.scrollTo(0, offset);
        } else {
            header.setTranslationY(-offset);
        }
    }
}
