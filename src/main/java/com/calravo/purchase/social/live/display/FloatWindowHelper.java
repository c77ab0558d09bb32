/*
 * Shows the shared VideoLivePlayView as a small floating window over other content and removes it
 * again. All state is static: one cached WindowManager, one LayoutParams built on the first show
 * and then reused, and the view, whose non-null value marks the window as attached. show does
 * nothing while a view is attached, and dismiss removes it and clears the reference so the next
 * show fetches and plays it afresh.
 */
package com.calravo.purchase.social.live.display;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.purchase.social.live.view.VideoLivePlayView;

public class FloatWindowHelper {
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;
    private static VideoLivePlayView playView;

    public static void show(Context context) {
        WindowManager wm = getWindowManager(context);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if (playView == null) {
            playView = VideoLivePlayView.getInstance(context);
            // A view that still has a parent can't be added to the WindowManager, so its old
            // parent is emptied first, which removes all of that parent's children, not just this
            // view.
            ViewGroup parent = (ViewGroup) playView.getParent();
            if(parent != null)
            parent.removeAllViews();

            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                layoutParams.format = PixelFormat.RGBA_8888;
                // The window takes no key focus, and touches outside it go to the windows behind.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
                layoutParams.width = DensityUtils.dpToPx(context, 90);
                layoutParams.height = DensityUtils.dpToPx(context, 160);
                // With left-top gravity, x starts at the full screen width and y at half the
                // screen height; both come from the display size read at the start of show.
                layoutParams.x = width ;
                layoutParams.y = height / 2;
            }

            playView.setParams(layoutParams);
            wm.addView(playView, layoutParams);

            playView.play();
        }
    }

    public static void dismiss(Context context) {
        if (playView != null) {
            WindowManager wm = getWindowManager(context);
            wm.removeView(playView);
            playView = null;
        }
    }

    public static void showPlayView() {
        WidgetUtils.setGone(playView, false);
    }

    public static void hidePlayView() {
        WidgetUtils.setGone(playView, true);
    }

    /**
     * True from show until dismiss, whatever showPlayView or hidePlayView did meanwhile.
     */
    public static boolean isShowing() {
        return playView != null;
    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        return windowManager;
    }
}
