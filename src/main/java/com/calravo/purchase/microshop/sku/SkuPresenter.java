/*
 * Adds a product to the cart by posting a form and turning the server's BaseInfo status into
 * toasts, an activity result and notifications. On status 0 it raises the cart count kept in
 * preferences, clears the locally added goods, sets a RESULT_FIRST_USER result with both tip flags
 * true, refreshes the view, posts CartAddedEvent and sends an ADD_TO_CART analytics event. Status
 * 188 sets the same result code with both flags false and the server message. Other statuses go to
 * OrderStatusHandler, and network errors set RESULT_CANCELED. cartCallback hears onFinished after
 * success, status 188 or a network error, but not after a null body or another status.
 */
package com.calravo.purchase.microshop.sku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.BaseInfo;
import com.calravo.purchase.event.CartAddedEvent;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.bean.CartProductParam;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.thirdparty.tencent.action.ActionParams;
import com.calravo.purchase.thirdparty.tencent.action.TencentAction;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：sku页面M-V-P中的P（Presenter）
 */
public class SkuPresenter extends MicroShopBaseActivity<SkuView> {

    /**
     * The Sku view.
     */
    private SkuView skuView;

    /**
     * Instantiates a new Sku presenter.
     */
    public SkuPresenter(boolean slideClose, SkuView skuView) {
        // slideClose is passed straight to the base activity.
        super(slideClose);
        this.skuView = skuView;
    }

    /**
     * 加入购物车
     */
    public void addToCart(final MsProduct product, String... params) {
        // params must hold at least two values, used as the first two arguments of postForm.
        showProgress();
        HttpHelper.getInstance().postForm(params[0], params[1], BaseInfo.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                // The cast relies on the response type being BaseInfo, as requested with
                // BaseInfo.class.
                handleInfo((BaseInfo) response);
            }

            public void handleInfo(BaseInfo baseInfo) {
                // Loading is dismissed first on every response path.
                dismissLoading();
                if (baseInfo == null) {
                    ToastUtils.show(getActivity(), "加入购物车失败");
                } else {
                    Logger.log("kqz[SkuPresenter]", "response-->" + baseInfo);
                    // Status 0 is the success case; only it updates the count, cache, view and
                    // event bus.
                    if (baseInfo.getStatus() == 0) {
                        // Count is raised before the local added-goods list is cleared, so both
                        // reflect the same add.
                        incrementCartCount();
                        clearCartCache();
                        // The result is set before the view refresh and event, and both the add
                        // tip and the pop flag are true.
                        finishWithResult("添加成功，购物车等你哦", true, true);
                        if (getUi() != null) {
                            getUi().refreshCart();
                        }
                        EventBus.getDefault().post(new CartAddedEvent());  // 通知购物车更新
                        // 添加购物车之后发送统计
                        TencentAction.onEvent("ADD_TO_CART", "", -1,
                                ActionParams.getUploadRequestParams(product), ActionParams.getCommonParam("product"));
                    } else if (baseInfo.getStatus() == 188) {
                        // Shows the server's info text and returns a result with both flags false.
                        finishWithResult(baseInfo.getInfo(), false, false);
                    } else {
                        // The handler is built and not kept; no result is set and cartCallback is
                        // not called on this path.
                        new OrderStatusHandler(getActivity(), baseInfo.getStatus(), false, true);
                    }
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                Logger.log("kqz[SkuPresenter]", "onErrorResponse-->" + error);
                dismissLoading();

                // The isShow extra is false on failure.
                Intent intent = new Intent();
                intent.putExtra("isShow", false);
                // The result is set only while the activity exists and is not finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                }
                ToastUtils.show(getActivity(), "加入购物车失败");

                // Network failure still notifies the callback, so the caller hears onFinished for
                // a failed add too.
                if (cartCallback != null) {
                    cartCallback.onFinished();
                }
            }
        });
    }

    /**
     * Toasts msg and stores the two flags under show_add_good_cart_tip and isShowPop; it closes
     * nothing itself and leaves that to whoever handles onFinished.
     */
    private void finishWithResult(String msg,boolean showAddTip,  boolean showPop) {
        ToastUtils.show(getActivity(), msg);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_add_good_cart_tip", showAddTip);
        bundle.putBoolean("isShowPop", showPop);
        intent.putExtras(bundle);

        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setResult(Activity.RESULT_FIRST_USER, intent);
        }

        if (cartCallback != null) {
            cartCallback.onFinished();
        }
    }

    /**
     * 清除购物车缓存
     */
    private static void clearCartCache() {
        // The products appended for the server are dropped once the server holds them.
        AppManager.getInstance().getStorage().getGoodsCart().getAddedGoods().clear();
    }

    private void incrementCartCount() {
        // Read-then-write with a default of 0: a stored 3 becomes 4, and a missing key becomes 1.
        long existCarts = PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L);
        // 购物车数量+1
        PreferenceUtils.putLong(CalravoApplication.getAppContext(), "goodscartNum", existCarts + 1);
        // Logs the value read back from preferences after the write.
        Log.i("SharedPreferenceChanged", "sp::" + PreferenceUtils.getLong(CalravoApplication.getAppContext(), "goodscartNum", 0L));
    }

    /**
     * Package-private and null until setCartCallback runs; null means no completion notification.
     */
    CartCallback cartCallback;

    /**
     * Sets cart callback.
     *
     * @param cartCallback the cart callback
     */
    public void setCartCallback(CartCallback cartCallback) {
        this.cartCallback = cartCallback;
    }


    /**
     * The interface Cart callback.
     */
    public interface CartCallback {
        /**
         * On finished.
         */
        void onFinished();
    }


}
