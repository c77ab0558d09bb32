/*
 * Creates, positions and dismisses the product page's PopupWindows. The cart popup is inflated and
 * measured on first show, then placed just above the bottom bar, horizontally aligned to the bar's
 * message-number container; its button opens the cart list. The share popup is built from the
 * given share items and commission, sized to the parent view and shown centred on it. Each dismiss
 * method sets its field to null, so the next show builds a fresh popup.
 */
package com.calravo.purchase.microshop.productdetailnew;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailBottomView;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailShareView;

import java.util.List;

public class ProductPopupManager {

    private PopupWindow cartPopup;
    private PopupWindow sharePopup;
    private PopupWindow miniPopup;
    private TextView buyButton;

    /**
     * Measured when the cart popup is created and used only to position it; both stay 0 until the
     * first showCartPopup.
     */
    int popupHeight;
    int popupWidth;

    private Context context;

    public ProductPopupManager(Context context) {
        this.context = context;

    }

    /**
     * 显示加入购物车提示弹窗
     */
    public void showCartPopup(View view) {
        // The view must be a ProductDetailBottomView, because it is cast to one below to find the
        // message-number container.
        if (view != null) {
            if (cartPopup == null) {
                createCartPopup();
            }
            if (!cartPopup.isShowing()) {
                // 获取view在屏幕上的坐标
                int[] outLocation = new int[2];
                view.getLocationOnScreen(outLocation);
                // 获取消息数容器的位置，popup的中点与其对齐
                int[] cartButtonLocation = new int[2];
                ((ProductDetailBottomView)view).getMessageNumberContainer().getLocationOnScreen(cartButtonLocation);

                // Centres the popup on the container when that fits. With a bar at x=0, a
                // container at x=300 and a popup 200 wide, left is 300-100=200. With the container
                // at x=40, 40-100 is negative, so the popup starts at the bar's left edge.
                int popupLeft = cartButtonLocation[0] - (popupWidth / 2);
                if (popupLeft > 0) {
                    popupLeft += outLocation[0];
                } else {
                    popupLeft = outLocation[0];
                }
                // Subtracting the measured height places the popup's bottom edge on the bar's top
                // edge.
                cartPopup.showAtLocation(view, Gravity.NO_GRAVITY, popupLeft, outLocation[1] - popupHeight);
            }
        }
    }

    public void dismissCartPopup() {
        if (cartPopup != null && cartPopup.isShowing()) {
            cartPopup.dismiss();
            // Dropping the reference means the next show inflates and measures the popup again.
            cartPopup = null;
        }
    }

    public void dismissMiniPopup() {
        if (miniPopup != null && miniPopup.isShowing()) {
            miniPopup.dismiss();
            miniPopup = null;
        }
    }

    private void createCartPopup() {
        View popView = View.inflate(context, R.layout.view_pop_addcart, null);

        buyButton = (TextView) popView.findViewById(R.id.bt_purchase);

        cartPopup = new PopupWindow(context);

        cartPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        cartPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        cartPopup.setContentView(popView);

        // A background is set together with outside-touchable, so a tap outside the popup closes
        // it.
        cartPopup.setBackgroundDrawable(new BitmapDrawable());
        cartPopup.setOutsideTouchable(true);

        // Measuring with 0 specs gives the content's natural size, which is needed to position the
        // popup before it is shown.
        popView.measure(0, 0);

        popupWidth = popView.getMeasuredWidth();

        popupHeight = popView.getMeasuredHeight();

        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissCartPopup();
                // The new-task flag lets the start work even when the stored context is not an
                // Activity.
                context.startActivity(new Intent(context, GoodsCartListActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    /**
     * Share items, commission and callback are fixed when the popup is built, and its size is the
     * parent's size at that moment.
     */
    private void createSharePopup(View parent, List<Integer> appShareItems, List<Integer> nativeShareItems,
                                  ProductDetailShareView.ShareActionCallback shareCallback, boolean needCommission, String amount) {
        ProductDetailShareView view = new ProductDetailShareView(context);
        // 设置点击回调
        view.setShareClickCallBack(shareCallback);
        view.setCommission(needCommission, amount);
        view.setShareItems(appShareItems, nativeShareItems);
        sharePopup = new PopupWindow(context);
        sharePopup.setWidth(parent.getWidth());
        sharePopup.setHeight(parent.getHeight());
        sharePopup.setContentView(view);
        // A fully transparent background, so only the share view's own drawing shows.
        sharePopup.setBackgroundDrawable(new ColorDrawable(0));
    }

   public void dismissSharePopup() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
            sharePopup = null;
        }
    }

    /**
     * @param isShowCommission 是否显示佣金
     * @param amount 显示佣金的额度
     */
    public void showSharePopup(View view, List<Integer> appShareItems, List<Integer> nativeShareItems,
                               boolean isShowCommission, String amount, ProductDetailShareView.ShareActionCallback callback) {
        if (view != null) {
            // While a share popup exists, the items, commission and callback passed to later calls
            // are ignored; only dismissSharePopup makes them take effect.
            if (sharePopup == null) {
                createSharePopup(view, appShareItems, nativeShareItems, callback, isShowCommission, amount);
            }

            if (!sharePopup.isShowing()) {
                sharePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }
    }

    public boolean isSharePopupShowing()
    {
        // False when the popup was never built or has been dismissed.
        return sharePopup == null ? false : sharePopup.isShowing();
    }

    /**
     * Safe to call when none are showing, because each dismiss checks for null and isShowing
     * first.
     */
    public void dismissAllPopups() {
        dismissMiniPopup();
        dismissCartPopup();
        dismissSharePopup();
    }

}
