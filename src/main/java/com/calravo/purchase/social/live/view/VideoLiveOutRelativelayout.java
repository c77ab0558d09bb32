/*
 * Treats each size change of this layout as a keyboard event. The new height plus two values from
 * LiveDisplayState is compared with an expected full window height. An exact match reports the
 * keyboard hidden, and any other result reports it shown. The single listener is notified on every
 * size change, so the same state can arrive several times in a row.
 */
package com.calravo.purchase.social.live.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.social.live.display.LiveDisplayState;

public class VideoLiveOutRelativelayout extends RelativeLayout {

    private Context context;

    private KeyboardStateListener listener;

    public VideoLiveOutRelativelayout(Context context) {
        super(context);
        this.context = context;
    }

    public VideoLiveOutRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoLiveOutRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Runs the RelativeLayout size handling before the keyboard check.
        super.onSizeChanged(w, h, oldW, oldH);

        Logger.log("tttt", "==现在宽度==" + w + "==现在高度==" + h + "==上次宽度==" + oldW + "==上次高度==" + oldH + "==虚拟按键高度=="
                + LiveDisplayState.getInstance().getCount() + "==状态栏高度==" + LiveDisplayState.getInstance().getOrientation()
                + "==全屏高==" + CommonUtils.getScreenHeight());
        // Meizu devices and devices without a navigation bar use the screen height alone; other
        // devices with a navigation bar add its height.
        int windowHeight = 0;
        if (CommonUtils.isMeizuDevice()) {
            windowHeight = CommonUtils.getScreenHeight();
        } else if (CommonUtils.hasNavigationBar(context)) {
            windowHeight = CommonUtils.getScreenHeight() + CommonUtils.getNavigationBarHeight(context);
        } else {
            windowHeight = CommonUtils.getScreenHeight();
        }
        // Needs an exact sum. If getCount and getOrientation add up to 100 and windowHeight is
        // 1920, only h equal to 1820 reports hidden, and any other height, larger or smaller,
        // reports shown.
        if (LiveDisplayState.getInstance().getCount() + h + LiveDisplayState.getInstance().getOrientation() == windowHeight) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        } else {
            if (listener != null) {
                listener.onKeyboardShown();
            }
        }
    }

    public interface KeyboardStateListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    /**
     * Replaces any earlier listener; with null, size changes are still checked but no one is told.
     */
    public void setListener(KeyboardStateListener listener) {
        this.listener = listener;
    }
}
