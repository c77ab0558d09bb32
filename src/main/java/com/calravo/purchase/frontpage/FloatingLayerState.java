package com.calravo.purchase.frontpage;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.notification.NotificationUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.ad.AdDialogManager;
import com.calravo.purchase.ad.CouponPopupManager;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.frontpage.scrollviewoptions.CouponPopupOptions;
import com.calravo.purchase.im.UnreadMessagePopup;
import com.calravo.purchase.main.CouponTipPopup;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.mask.MaskDialog;
import com.calravo.purchase.microshop.bean.response.GoodsCartPriceResponse;
import com.calravo.purchase.microshop.coupon.PersonalTimeStore;
import com.calravo.purchase.microshop.goodscart.price.PriceTipsPopup;
import com.calravo.purchase.thirdparty.baidu.SplashEvent;
import com.calravo.purchase.update.UpdateCallback;
import com.calravo.purchase.update.UpdateManager;
import com.calravo.purchase.update.UpdateVersionResponse;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有需要显示的浮层在此类中协调控制状态
 */
public class FloatingLayerState {
    /**
     * Created lazily on first use. destroy() drops it, so the next getInstance() starts with fresh
     * flags, views and data.
     */
    private static FloatingLayerState instance;
    private boolean updateShowing = false;
    private boolean dialogShown = false;
    private boolean adShown = false;
    private WeakReference<Context> contextRef;
    private Activity activity;
    private SparseArray<FloatingLayer> layerSparse = new SparseArray<>();
    private FloatingLayer currentLayer;
    private Set<FloatingLayer> pendingLayers = new HashSet<>();
    private BuyResponse.Data couponData;
    private BuyResponse.Data advertiseData;
    private BuyResponse.Data updateData;
    private MaskDialog maskDialog;
    private CouponTipPopup mainPopup;
    private View endtimeView;
    private View priceView;
    private PriceTipsPopup goodsCartHelper;
    private View imView;
    private UnreadMessagePopup imHelper;
    private GoodsCartPriceResponse.GoodsCartPriceTips priceTips;
    private boolean registered = false;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private FloatingLayerState() {
    }

    public static FloatingLayerState getInstance() {
        if (instance == null) {
            instance = new FloatingLayerState();
        }
        return instance;
    }

    /**
     * @param context
     * @param layers
     */
    public void init(Context context, FloatingLayer[] layers) {
        Logger.log("zhangsan", "******FloatingLayerState******-->init");
        // Held weakly so this singleton does not keep the activity alive. reset() sets it to null,
        // and later calls see that.
        this.contextRef = new WeakReference<>(context);
        layerSparse.clear();
        pendingLayers.clear();
        // The order of the array is the display order, with keys 0..n-1. The order of the enum
        // declarations plays no part. An empty array leaves currentLayer null.
        for (int i = 0; i < layers.length; i++) {
            layerSparse.put(i, layers[i]);
        }
        currentLayer = layerSparse.get(0);

        // EventBus throws if the same subscriber registers twice, so a repeated init must
        // unregister first.
        if (registered) {
            //已注册过时先取消注册，再重新注册
            EventBus.getDefault().unregister(this);
        }

        EventBus.getDefault().register(this);
        registered = true;

    }

    /**
     * 前进到下一个状态
     *
     * @param layer
     */
    private void advanceLayer(FloatingLayer layer) {
        // Only moves forward. A finished layer that sits before the current one changes nothing.
        // The step is always current + 1, whatever index the finished layer has. Example: with
        // [COUPON, ADVERTISE, UPDATE] and ADVERTISE current, a finished UPDATE makes UPDATE
        // current.
        int layerIndex = layerSparse.indexOfValue(layer);
        int currentIndex = layerSparse.indexOfValue(currentLayer);
        if (layerIndex >= currentIndex) {
            if (pendingLayers.contains(layer)) {
                pendingLayers.remove(layer);
            }
            // Past the last key the default UNDEFINED is returned, and onEvent then resets.
            currentLayer = layerSparse.get(currentIndex + 1, FloatingLayer.UNDEFINED);
        }
    }

    private boolean isCurrentLayer(FloatingLayer layer) {
        return layer == currentLayer;
    }

    public boolean showAdDialog(BuyResponse.Data data) {
        Logger.log("showAdDialog-->enter");
        // Stored before the turn check so onEvent can replay this call with the same data when
        // ADVERTISE becomes current.
        this.advertiseData = data;
        if (!isCurrentLayer(FloatingLayer.ADVERTISE)) {
            pendingLayers.add(FloatingLayer.ADVERTISE);
            return false;
        }

        AdDialogManager adDialogManager = new AdDialogManager(contextRef.get());
        if (data.getPagePopup() == null) {
            // Each skip advances synchronously through onEvent, so the next pending layer may show
            // inside this call.
            onEvent(new LayerEvent(FloatingLayer.ADVERTISE, true));
            return false;
        }

        if (adDialogManager.hasDownloadId(data.getPagePopup().getId())) {
            onEvent(new LayerEvent(FloatingLayer.ADVERTISE, true));
            return false;
        }


        // Shown only on tab 0 of MainActivity, and not after a ShowStateEvent(1) or a shown
        // logged-out coupon banner.
        if (!(contextRef.get() instanceof MainActivity) || ((MainActivity) contextRef.get())
                .getCheckedTabIndex() != 0 || dialogShown) {
            onEvent(new LayerEvent(FloatingLayer.ADVERTISE, true));
            return false;
        }


        adDialogManager.addDownloadId(data.getPagePopup().getId());
        adDialogManager.showBanner(data.getPagePopup(), FloatingLayer.ADVERTISE);
        // After a real display currentLayer stays on ADVERTISE. The chain continues only when a
        // LayerEvent for this layer arrives. A shown ad also suppresses the notification popup.
        adShown = true;
        AppPreferences.getInstance().setFirstShowHome(contextRef.get(), false);

        return true;
    }

    public boolean showNotiDialog(BuyResponse.Data data) {
        Logger.log("isNotiDialog-->enter");
        // Shares advertiseData with showAdDialog. onEvent replays both layers from this one field.
        this.advertiseData = data;
        if (!isCurrentLayer(FloatingLayer.NOTIFICATION_PERMISSION)) {
            pendingLayers.add(FloatingLayer.NOTIFICATION_PERMISSION);
            return false;
        }

        if (data.getOpenPopup() == null) {
            onEvent(new LayerEvent(FloatingLayer.NOTIFICATION_PERMISSION, true));
            return false;
        }

        if (NotificationUtils.isNotificationEnabled(contextRef.get().getApplicationContext())) {
            //如果已有通知权限，无需请求
            onEvent(new LayerEvent(FloatingLayer.NOTIFICATION_PERMISSION, true));
            return false;
        } else {
            //无权限
            //判断间隔时间
            String timeStamp = PreferenceUtils.getString(contextRef.get().getApplicationContext(), "key_noti_dialog", "");
            if (StringUtils.isBlank(timeStamp)) {
                //timeStamp为空，立刻显示
                return showNotiDialogNow(data);
            } else {
                //间隔小时数不小于设定值才显示
                JSONObject config = JsonUtils.parseJsonObject(data.getOpenPopup().getQuery());
                float interval = 0f;
                if (config != null) {
                    if (!StringUtils.isBlank(config.getString("interval"))) {
                        interval = Float.valueOf(config.getString("interval"));
                    }
                }
                float hour = 0f;
                if (!StringUtils.isBlank(timeStamp)) {
                    // Milliseconds to hours, e.g. 5,400,000 ms ago gives 1.5, which is below an
                    // interval of 24, so nothing is shown.
                    hour = (System.currentTimeMillis() - Long.valueOf(timeStamp)) * 1.0f / 1000 / 60 / 60;
                }
                if (hour >= interval) {
                    return showNotiDialogNow(data);
                }
                return false;
            }
        }

    }

    private boolean showNotiDialogNow(BuyResponse.Data data) {
        this.advertiseData = data;
        AdDialogManager adDialogManager = new AdDialogManager(contextRef.get());
        // An id that was already shown is never shown again. destroy() clears these ids.
        if (adDialogManager.hasNotId(data.getOpenPopup().getId())) {
            onEvent(new LayerEvent(FloatingLayer.NOTIFICATION_PERMISSION, true));
            return false;
        }

        if (!(contextRef.get() instanceof MainActivity) || ((MainActivity) contextRef.get())
                .getCheckedTabIndex() != 0 || dialogShown || adShown) {
            onEvent(new LayerEvent(FloatingLayer.NOTIFICATION_PERMISSION, true));
            return false;
        }


        adDialogManager.addNotId(data.getOpenPopup().getId());
        adDialogManager.showBanner(data.getOpenPopup(), FloatingLayer.NOTIFICATION_PERMISSION);
        // The timestamp is written only on an actual display, so the interval runs from the last
        // time the popup was really shown.
        PreferenceUtils.putString(contextRef.get().getApplicationContext(), "key_noti_dialog", "" + System.currentTimeMillis());
        return true;
    }


    public boolean showCouponDialog(BuyResponse.Data data) {
        Logger.log("showCouponDialog-->enter");
        this.couponData = data;
        if (!isCurrentLayer(FloatingLayer.COUPON)) {
            pendingLayers.add(FloatingLayer.COUPON);
            return false;
        }
        AdDialogManager adDialogManager = new AdDialogManager(contextRef.get());
        if (data.getCouponPopup() == null) {
            onEvent(new LayerEvent(FloatingLayer.COUPON, true));
            return false;
        }

        //如果已经显示过
        if (adDialogManager.hasCouponId(data.getCouponPopup().getId())) {
            onEvent(new LayerEvent(FloatingLayer.COUPON, true));
            return false;
        }

        //未登录
        if (!AccountHelper.isLoggedIn(contextRef.get())) {
            // A logged-out user on tab 0 gets the banner. dialogShown then blocks the ad and
            // notification popups, and false is returned without advancing.
            if (contextRef.get() instanceof MainActivity && ((MainActivity) contextRef.get())
                    .getCheckedTabIndex() == 0) {
                // A null id is recorded as "".
                adDialogManager.addCouponId(data.getCouponPopup().getId() != null ? data.getCouponPopup().getId() : "");
                adDialogManager.showBanner(data.getCouponPopup(), FloatingLayer.COUPON);
                dialogShown = true;
                return false;
            } else {
                onEvent(new LayerEvent(FloatingLayer.COUPON, true));
                return false;
            }


        }

        // Any non-zero stored status suppresses the coupon popup for logged-in users.
        if (PreferenceUtils.getInt(CalravoApplication.getAppContext(), "key_coupon_price_status", 0) != 0) {
            //值不为0时，不显示优惠券
            onEvent(new LayerEvent(FloatingLayer.COUPON, true));
            return false;
        }

        //显示优惠券弹窗
        CouponPopupManager manager = new CouponPopupManager(activity);
        manager.setCouponData(data);
        CouponPopupOptions couponPopupOptions = new CouponPopupOptions(manager, contextRef
                .get(), data);
        return true;
    }


    public boolean checkUpdate(BuyResponse.Data data) {
        Logger.log("checkUpdate-->enter");
        // Checked before the turn test: once an update check is marked, later calls skip straight
        // on. Only destroy() clears the flag.
        if (updateShowing) {
            onEvent(new LayerEvent(FloatingLayer.UPDATE, true));
            return false;
        }
        this.updateData = data;
        if (!isCurrentLayer(FloatingLayer.UPDATE)) {
            pendingLayers.add(FloatingLayer.UPDATE);
            return false;
        }

        // On the first home display the update layer is skipped. Showing an ad clears that
        // preference.
        if (AppPreferences.getInstance().isFirstShowHome(contextRef.get())) {
            onEvent(new LayerEvent(FloatingLayer.UPDATE, true));
            return false;
        }

        updateShowing = true;

        return true;
    }

    /**
     * @param callback
     */
    private void notifyUpdateResult(UpdateCallback callback, boolean hasUpdate) {
        // Restores the callback that onEventSplash wrapped, so the wrapper handles only one
        // result.
        UpdateManager.setCallback(callback);
        // With an update, no event is sent and the chain waits on UPDATE. The event is posted
        // rather than called directly so that onEvent runs on the main thread.
        if (!hasUpdate) {
            //发送事件告知下一个浮层
            EventBus.getDefault().post(new LayerEvent(FloatingLayer.UPDATE, true));
        }
    }

    public boolean showMask(MaskDialog dialog) {
        Logger.log("-->enter");
        maskDialog = dialog;
        if (!isCurrentLayer(FloatingLayer.MASK)) {
            pendingLayers.add(FloatingLayer.MASK);
            return false;
        }
        // A null dialog or one already showing counts as done.
        if (dialog == null || dialog.isShowing()) {
            onEvent(new LayerEvent(FloatingLayer.MASK, true));
            return false;
        }
        maskDialog.show();
        return true;
    }


    public boolean showEndtimeCoupon(final View view) {
        this.endtimeView = view;
        if (!isCurrentLayer(FloatingLayer.ENDTIME_COUPON)) {
            pendingLayers.add(FloatingLayer.ENDTIME_COUPON);
            return false;
        }
        final AdDialogManager adDialogManager = contextRef != null ? new AdDialogManager(contextRef.get()) : null;
        if (contextRef == null || view == null || !(contextRef.get() instanceof Activity) ||
                !PersonalTimeStore.hasNewRemainPersonalTime(contextRef.get()) || adDialogManager.isCouponTimeValid()) {
            onEvent(new LayerEvent(FloatingLayer.ENDTIME_COUPON, true));
            return false;
        } else {
            //只创建一次弹窗实例
            if (mainPopup == null) {
                // Reused across calls until reset() clears it.
                mainPopup = new CouponTipPopup((Activity) contextRef.get());
            }

            //延迟100ms显示
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because reset() may null the popup during the 100 ms delay.
                    // The time is saved only when the tip actually shows.
                    if (mainPopup != null) {
                        if (view != null) {
                            mainPopup.showCouponTip(view);
                            adDialogManager.saveCouponTime();
                        }

                    }

                }
            }, 100);
            return true;
        }

    }


    public boolean showPriceHints(View view, GoodsCartPriceResponse.GoodsCartPriceTips priceTips) {
        this.priceView = view;
        this.priceTips = priceTips;
        if (!isCurrentLayer(FloatingLayer.PRICE_HINTS)) {
            pendingLayers.add(FloatingLayer.PRICE_HINTS);
            return false;
        }
        if (contextRef == null || view == null || !(contextRef.get() instanceof Activity) ||
                priceTips == null || priceTips.getProductInfo() == null) {
            onEvent(new LayerEvent(FloatingLayer.PRICE_HINTS, true));
            return false;
        }

        // Bound to the first view it gets. Later views are ignored until dismissPriceHints() nulls
        // it.
        if (goodsCartHelper == null) {
            goodsCartHelper = new PriceTipsPopup((Activity) contextRef.get(), view);
        }

        if ((contextRef.get() instanceof MainActivity) && ((MainActivity) contextRef.get())
                .getCheckedTabIndex() == 0) {
            goodsCartHelper.show(priceTips);
            return true;
        } else {
            onEvent(new LayerEvent(FloatingLayer.PRICE_HINTS, true));
            return false;
        }

    }

    /**
     * 隐藏价格提示
     */
    public void dismissPriceHints() {
        if (goodsCartHelper != null) {
            goodsCartHelper.dismiss();
            goodsCartHelper = null;
        }
    }


    public boolean showImNewMessage(View view) {
        this.imView = view;
        if (!isCurrentLayer(FloatingLayer.IM_NEW_MESSAGE)) {
            pendingLayers.add(FloatingLayer.IM_NEW_MESSAGE);
            return false;
        }
        if (contextRef == null || view == null || !(contextRef.get() instanceof Activity)) {
            onEvent(new LayerEvent(FloatingLayer.IM_NEW_MESSAGE, true));
            return false;
        }

        //只创建一次弹窗实例
        if (imHelper == null) {
            // Neither dismissImMessage() nor reset() clears it, so it stays bound to the first
            // view.
            imHelper = new UnreadMessagePopup(view, (Activity) contextRef.get());
        }

        if ((contextRef.get() instanceof MainActivity) && ((MainActivity) contextRef.get())
                .getCheckedTabIndex() == 0) {
            imHelper.show();
            return true;
        } else {
            onEvent(new LayerEvent(FloatingLayer.IM_NEW_MESSAGE, true));
            return false;
        }




    }



    public void dismissImMessage(){
        if(imHelper != null){
            imHelper.dismiss();
        }
    }


    /**
     * @param event 里面标识的是当前刚刚完成的模块
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LayerEvent event) {
        // event.layer is the layer that just finished. It is not the next one to show.
        advanceLayer(event.layer);
        // advance == false stops the whole chain, and so does running past the last layer. Both
        // unregister via reset().
        if (!event.advance || currentLayer == FloatingLayer.UNDEFINED) {
            reset();
            return;
        }

        // A layer whose show method has not been called yet waits. When that method is called
        // later it finds itself current and shows at once.
        if (!pendingLayers.contains(currentLayer)) {
            //未触发的事件(触发过的事件在触发后会从pendingLayers中删除)
            return;
        }

        // Each replay either shows and returns, or skips by calling onEvent again, which recurses
        // to the next layer.
        switch (currentLayer) {
            case COUPON:
                showCouponDialog(couponData);
                break;
            case ADVERTISE:
                if (showAdDialog(advertiseData)) {
                    return;
                }
                break;
            case NOTIFICATION_PERMISSION:
                if (showNotiDialog(advertiseData)) {
                    return;
                }
                break;
            case UPDATE:
                if (checkUpdate(updateData)) {
                    return;
                }
                break;
            case MASK:
                if (showMask(maskDialog)) {
                    return;
                }
                break;
            case ENDTIME_COUPON:
                if (showEndtimeCoupon(endtimeView)) {
                    return;
                }
                break;
            case PRICE_HINTS:
                if (showPriceHints(priceView, priceTips)) {
                    return;
                }
                break;
            case IM_NEW_MESSAGE:
                if (showImNewMessage(imView)) {
                    return;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateShowState(ShowStateEvent event) {
        switch (event.state) {
            // Only state 1 has an effect. Nothing in this class clears dialogShown again; only a
            // new instance does.
            case 1:
                dialogShown = true;
                break;
            default:
                break;
        }
    }

    /**
     * 发送开屏事件后，开始检查更新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSplash(SplashEvent event) {
        // After reset() the context is null, so no update check starts.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        //请求升级，下面回调主要用于升级浮层的联动
        final UpdateCallback callback = UpdateManager.getCallback();
        UpdateManager.setCallback(new UpdateCallback() {

            @Override
            public void onNoUpdate(UpdateVersionResponse response) {
                if (callback != null) {
                    callback.onNoUpdate(response);
                }
                notifyUpdateResult(callback, false);
            }

            @Override
            public void onHasUpdate(UpdateVersionResponse response) {
                if (callback != null) {
                    callback.onHasUpdate(response);
                }
                notifyUpdateResult(callback, true);

            }

            @Override
            public void onNoWifi() {
                if (callback != null) {
                    callback.onNoWifi();
                }
                notifyUpdateResult(callback, false);

            }

            @Override
            public void onTimeOut() {
                if (callback != null) {
                    callback.onTimeOut();
                }
                notifyUpdateResult(callback, false);

            }
        });
        UpdateManager.checkUpdateFromHome(contextRef.get());
    }

    /**
     * Unregisters, so no further LayerEvent or SplashEvent reaches this instance. Flags,
     * couponData, the views, imHelper and goodsCartHelper are kept until destroy().
     */
    private void reset() {
        Logger.log("-->enter");
        contextRef = null;
        maskDialog = null;
        mainPopup = null;

        advertiseData = null;
        updateData = null;
        priceTips = null;
        EventBus.getDefault().unregister(this);
        registered = false;
    }


    /**
     * UNDEFINED marks "past the last layer" and is never passed to init as a real layer.
     */
    public enum FloatingLayer {
        COUPON,//优惠券
        ADVERTISE,//广告dialog
        UPDATE,//升级
        MASK,//APP蒙层
        ENDTIME_COUPON,//逐个显示优惠券
        NOTIFICATION_PERMISSION,//通知权限浮层
        PRICE_HINTS,//降价提醒
        IM_NEW_MESSAGE,//售后未读消息,
        UNDEFINED
    }


    /**
     * 是否需要继续执行后一个状态
     */
    public static class LayerEvent {
        FloatingLayer layer;
        boolean advance;

        public LayerEvent(FloatingLayer layer, boolean advance) {
            this.layer = layer;
            this.advance = advance;

        }
    }

    public static class ShowStateEvent {
        public int state;

        public ShowStateEvent(int state) {
            this.state = state;
        }
    }

    public void hideEndtimeCoupon() {
        if (mainPopup != null) {
            mainPopup.dismiss();
        }
    }


    public void destroy() {
        //清除优惠券时间戳，哪怕没有显示过浮层
        if (contextRef != null) {
            AdDialogManager adDialogManager = new AdDialogManager(contextRef.get());
            adDialogManager.clearCouponTime();
            adDialogManager.clearNotIds();
        }
        reset();
        UpdateManager.setCallback(null);
        updateShowing = false;
        // The next getInstance() builds a new instance, which also clears dialogShown and adShown.
        instance = null;
    }
}
