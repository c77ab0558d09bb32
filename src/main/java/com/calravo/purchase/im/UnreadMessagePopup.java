/*
 * Shows a full-width bar above the bottom tabs with the number of unread chat messages. show
 * builds the popup lazily and reuses it while it exists. dismiss closes it and drops the
 * reference, so the next show builds a new one with a fresh count. Tapping the bar dismisses it
 * and opens the conversation list, and each real dismissal posts a floating layer event for the IM
 * message layer.
 */
package com.calravo.purchase.im;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.frontpage.FloatingLayerState;

import org.greenrobot.eventbus.EventBus;

/**
 * The home page's hint that new chat messages are waiting: a bar above the bottom tabs; a tap
 * opens the conversation list. When it closes, the next floating layer may show.
 */
public class UnreadMessagePopup {

    private final View anchorView;
    private final Activity activity;
    private PopupWindow popupWindow;

    public UnreadMessagePopup(View anchorView, Activity activity) {
        this.anchorView = anchorView;
        this.activity = activity;
    }

    private PopupWindow createPopup() {
        TextView hint = new TextView(activity);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(0, DensityUtils.dip2px(10), 0, DensityUtils.dip2px(10));
        hint.setBackgroundColor(activity.getResources().getColor(R.color.color_logo));
        hint.setTextColor(Color.WHITE);
        // The count is read once, when the popup is built, so it stays fixed while the same popup
        // is shown.
        hint.setText(activity.getString(R.string.im_unread_message_hint, ImServiceHelper.getInstance().getUnreadCount()));
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ImServiceHelper.getInstance().openConversation(activity, null, false);
            }
        });
        PopupWindow popup = new PopupWindow(hint, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(false);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().post(new FloatingLayerState.LayerEvent(
                        FloatingLayerState.FloatingLayer.IM_NEW_MESSAGE, true));
            }
        });
        return popup;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || anchorView == null) {
            return;
        }
        if (popupWindow == null) {
            popupWindow = createPopup();
        }
        if (!popupWindow.isShowing()) {
            // The bar is placed 51 dp up from the bottom-left of the window, just above the tabs.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.LEFT, 0, DensityUtils.dip2px(51));
        }
    }

    public void dismiss() {
        // A popup on a finishing activity is not dismissed, so no layer event is posted, but the
        // reference is cleared either way.
        if (popupWindow != null && popupWindow.isShowing() && activity != null && !activity.isFinishing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
