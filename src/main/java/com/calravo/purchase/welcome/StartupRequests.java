/*
 * Static helpers send startup form requests to the coupon_remain and check_colls_has_newp
 * endpoints and keep their answers in preferences and the personal time store. Each one takes
 * effect only when the response and its data are non-null; network errors are ignored. The
 * optional callbacks run only after a successful result has been stored, so a caller waiting on
 * them gets no call on failure.
 */
package com.calravo.purchase.welcome;

import android.content.Context;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.CouponRemainResponse;
import com.calravo.purchase.app.model.ShopFavUpdateResponse;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.coupon.PersonalTimeStore;

/**
 * 启动时执行的请求
 */
public class StartupRequests {

    public interface OnDoneCallback {
        void onFinished();
    }

    public static int pendingCount = 0;

    /**
     * Sends request type "2" and stores only the expiring coupon id, unlike checkCouponRemain,
     * which also stores the remain flag.
     */
    public static void refreshCouponRemain(final OnDoneCallback callback) {
        final Context context = CalravoApplication.getAppContext();
        HttpHelper.getInstance()
                  .postForm(ApiUrls.translateUrl("coupon_remain"), MicroshopRequestBuilder.buildTypeRequest("coupon_remain", "2"),
                          CouponRemainResponse.class, new HttpCallback<CouponRemainResponse>() {
                              @Override
                              public void onResponse(CouponRemainResponse response) {
                                  handleCouponRemain(response);
                              }

                              private void handleCouponRemain(CouponRemainResponse response) {
                                  if (response != null && response.getData() != null) {
                                      PersonalTimeStore.setRemainPersonalTime(context, response.getData().getExpire_coupon_id());
                                      if (callback != null) {
                                          callback.onFinished();
                                      }
                                  }
                              }

                              @Override
                              public void onErrorResponse(NetWorkError e) {
                              }
                          });

    }

    /**
     * Sends request type "1", but only when isCouponCheckDue allows it; it stores both the remain
     * boolean under "remain" and the expiring coupon id.
     */
    public static void checkCouponRemain() {
        final Context context = CalravoApplication.getAppContext();
        if (isCouponCheckDue(context)) {
            HttpHelper.getInstance()
                      .postForm(ApiUrls.translateUrl("coupon_remain"), MicroshopRequestBuilder.buildTypeRequest("coupon_remain", "1"),
                              CouponRemainResponse.class, new HttpCallback<CouponRemainResponse>() {
                                  @Override
                                  public void onResponse(CouponRemainResponse response) {
                                      handleCouponRemain(response);
                                  }

                                  @Override
                                  public void onErrorResponse(NetWorkError e) {
                                  }

                                  private void handleCouponRemain(CouponRemainResponse response) {
                                      if (response != null && response.getData() != null) {
                                          PreferenceUtils.putBoolean(context, "remain", response.getData().isRemain());
                                          PersonalTimeStore.setRemainPersonalTime(context, response.getData().getExpire_coupon_id());
                                      }
                                  }
                              });
        }
    }

    /**
     * The check is due once the milliseconds since the time stored under "couponRemainTime" reach
     * checkInterval. With nothing stored, the default 0 makes the elapsed time equal to the whole
     * current clock value, so the check is due.
     */
    private static boolean isCouponCheckDue(Context context) {
        long currentTime = System.currentTimeMillis();
        long lastCheckTime = PreferenceUtils.getLong(context, "couponRemainTime", 0L);
        int checkInterval = 36288000;
        long checkIntervalTime = System.currentTimeMillis() - lastCheckTime;
        if (checkIntervalTime < checkInterval) {// 小于间隔时间不进行余额取值请求
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查收藏的店铺或者商品是否有更新
     */
    public static void checkFavUpdate(final OnDoneCallback callback) {
        final Context context = CalravoApplication.getAppContext();
        // The request body is built from the shop favorites read from the local database.
        HttpHelper.getInstance()
                  .postForm(ApiUrls.translateUrl("check_colls_has_newp"),
                          MicroshopRequestBuilder.buildListRequest("check_colls_has_newp",
                                  DbManager.getInstance(CalravoApplication.getAppContext())
                                           .getShopFavorites()), ShopFavUpdateResponse.class, new HttpCallback<ShopFavUpdateResponse>() {
                      @Override
                      public void onResponse(ShopFavUpdateResponse response) {
                          handleFavUpdate(response);
                      }

                      private void handleFavUpdate(ShopFavUpdateResponse response) {
                          if (response != null && response.getData() != null) {
                              int last_update_time = response.getData()
                                                             .getLast_update_time();
                              // The server time is compared with the one saved last time and then
                              // replaces it, and isShowPop is true only when the two differ.
                              // Example: saved 100 and server 120 gives true and saves 120, and a
                              // later reply of 120 gives false. With nothing saved, the default 0
                              // differs from any non-zero server value.
                              int localLastUpdateTime = PreferenceUtils.getInt(context, "lastUpdateTime", 0);
                              PreferenceUtils.putInt(context, "lastUpdateTime", last_update_time);
                              PreferenceUtils.putBoolean(context, "isShowPop",
                                      last_update_time != localLastUpdateTime);
                              if (callback != null) {
                                  callback.onFinished();
                              }
                          }
                      }

                      @Override
                      public void onErrorResponse(NetWorkError e) {
                      }
                  });
    }
}
