/*
 * Shows a centered share popup whose content is a ProductDetailShareView listing share channels,
 * plus commission entries when asked. show builds the popup only on its first call, from an icon
 * list and a label list built in the same order, and then displays it if it is not already
 * showing. The built popup is cached in popupWindow, so later show calls reuse it and ignore their
 * own arguments. dismissPopup drops the cached popup only when it is showing, and release simply
 * dismisses.
 */
package com.calravo.purchase.microshop.shop.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.calravo.purchase.R;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailShareView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：微店分享渠道Popup
 */
public class SharePopup {

    private Context context;
    private PopupWindow popupWindow;

    public SharePopup(Context context) {
        this.context = context;
    }

    /**
     * A null container returns without building or showing anything; the commission flag, text and
     * callback take effect only when no popup is cached yet.
     */
    public void show(View containerView, boolean showCommissionShare, String commisssionContent, ProductDetailShareView.ShareActionCallback callback) {
        if (containerView == null) {
            return;
        }

        if (popupWindow == null) {
            createPopup(containerView, buildShareIcons(showCommissionShare), buildShareLabels(showCommissionShare), callback, showCommissionShare, commisssionContent);
        }

        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(containerView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Built in the same order as buildShareLabels, so index i of each list describes the same
     * entry: 5 entries, or 7 when commission entries are shown.
     */
    private List<Integer> buildShareIcons(boolean showCommission) {
        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.share_qq);
        icons.add(R.drawable.share_qzone);
        icons.add(R.drawable.share_wx);
        icons.add(R.drawable.share_cycle);
        icons.add(R.drawable.copy);

        if (showCommission) {
            icons.add(R.drawable.commission_rules);
            icons.add(R.drawable.questionnaire);
        }
        return icons;
    }

    /**
     * Label order must match buildShareIcons; adding or reordering here without the same change
     * there mislabels icons.
     */
    private List<Integer> buildShareLabels(boolean showCommission) {
        List<Integer> labels = new ArrayList<>();
        labels.add(R.string.share_qq_friend);
        labels.add(R.string.share_qzone);
        labels.add(R.string.share_wechat_friend);
        labels.add(R.string.share_wechat_moment);
        labels.add(R.string.share_copy_link);

        if (showCommission) {
            labels.add(R.string.share_commission_rule);
            labels.add(R.string.share_questionnaire);
        }
        return labels;
    }

    private void createPopup(View containerView, List<Integer> shareIcons, List<Integer> shareLabels, ProductDetailShareView.ShareActionCallback callback, boolean showCommission, String commissionText) {
        ProductDetailShareView shareView = new ProductDetailShareView(context);
        shareView.setShareClickCallBack(callback);
        shareView.setCommission(showCommission, commissionText);
        shareView.setShareItems(shareIcons, shareLabels);

        popupWindow = new PopupWindow(context);
        // Size is copied from the container once at creation, so a later resize of the container
        // does not resize the cached popup.
        popupWindow.setWidth(containerView.getWidth());
        popupWindow.setHeight(containerView.getHeight());
        popupWindow.setContentView(shareView);
        // A transparent background lets only the share view's own drawing show over the container.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Clearing the reference makes the next show rebuild the popup with that call's
            // arguments.
            popupWindow = null;
        }
    }

    public void release() {
        dismissPopup();
    }
}
