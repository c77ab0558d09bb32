/*
 * Builds a small vertical menu of two text items inside a focusable PopupWindow and shows it below
 * an anchor view. Tapping an item first dismisses the popup, then starts a template through
 * TemplateUtils using the activity passed to the constructor. The popup is created once, so the
 * same instance can be shown again later.
 */
package com.calravo.purchase.app.view.topbarview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;

/**
 * 标题栏右侧的菜单：消息、首页
 */
public class TopBarMenuPopup {

    private final Activity activity;
    private final PopupWindow popup;

    public TopBarMenuPopup(Activity activity) {
        this.activity = activity;
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        addItem(menu, "消息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateUtils.startTemplate(TopBarMenuPopup.this.activity, Templates.NATIVE_CONVERSATION, "");
            }
        });
        addItem(menu, "首页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemplateUtils.startTemplate(TopBarMenuPopup.this.activity, Templates.BRAND, "");
            }
        });
        // The true flag makes the popup focusable. Together with a non-null background and outside
        // touchability, a touch outside the menu dismisses it.
        popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    private void addItem(LinearLayout menu, String text, final View.OnClickListener action) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextSize(15);
        item.setTextColor(Color.DKGRAY);
        // Side padding is twice the 12dp unit, so each item gets 24dp at the sides and 12dp above
        // and below.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the action runs closes the menu even when the action opens a
                // new screen or throws.
                dismiss();
                action.onClick(v);
            }
        });
        menu.addView(item);
    }

    /**
     * 显示在anchor下方
     */
    public void showAt(View anchor) {
        // Nothing is shown for a null anchor or while the activity is finishing, because the popup
        // window belongs to that activity.
        if (anchor != null && !activity.isFinishing()) {
            popup.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
