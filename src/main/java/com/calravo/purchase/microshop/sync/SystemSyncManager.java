/*
 * Fetches server-side settings and applies them locally. On a response with data it does three
 * things: it writes cart, coupon and complaint settings to preferences on an I/O thread, starts an
 * address-library check, and passes the pay activity to AppManager. The address library goes
 * through a fixed order of steps. First a download is decided on (file missing or version
 * changed), optionally on Wi-Fi only. The file is then fetched into a ".tmp" sibling of the live
 * file. Its MD5 is checked, and only on a match is the version recorded and the temp file copied
 * over the live path. Every failure in this chain is logged or silently dropped and never reported
 * to the caller.
 */
package com.calravo.purchase.microshop.sync;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.encoding.Digest;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.AreaLocationLoader;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.response.SystemSyncResponse;

import java.io.File;

import okhttp3.Call;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 处理系统参数同步
 */
public class SystemSyncManager {
    
    /**
     * A null response or null data is ignored, and network errors are only logged. The two
     * background steps run asynchronously, while setPayEvent runs directly in the callback.
     */
    public void syncSystemData() {
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("system_sync"),
                MicroshopRequestBuilder.syncSystem(), SystemSyncResponse.class,
                new HttpCallback<SystemSyncResponse>() {
                    @Override
                    public void onResponse(SystemSyncResponse response) {
                        if (response != null && response.getData() != null) {
                            processSyncData(response);
                            updateAddressLib(response.getData().getAddressLib());
                            AppManager.getInstance().setPayEvent(response.getData().getPayActivity());
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError netError) {
                        Logger.e("devtag[SystemSync]", "NetWorkError-->" + netError);
                    }
                });
    }
    
    private void processSyncData(final SystemSyncResponse response) {
        // Wraps the preference writes in an Observable so they run on the I/O scheduler. Both
        // subscriber actions are empty, so a failure here is swallowed.
        Observable.just(response)
                .map(new Func1<SystemSyncResponse, Boolean>() {
                    @Override
                    public Boolean call(SystemSyncResponse response) {
                        // Each key is written only when its section is present, so a missing
                        // section keeps the previously stored value.
                        if(response.getData().getCartAnonymous() != null){
                            // A negative max count is stored as 0. For example, -1 becomes 0,
                            // while 20 stays 20.
                            long maxCount = response.getData().getCartAnonymous().getMaxCount() < 0 ? 0 : response.getData().getCartAnonymous().getMaxCount();
                            PreferenceUtils.putLong(CalravoApplication.getAppContext(), "maxGoodsCartNum", maxCount);
                            PreferenceUtils.putString(CalravoApplication.getAppContext(), "goodscartAlerttitle", response.getData().getCartAnonymous().getAlertTitle());
                        }
                        
                        //底部去结算优惠券提示
                        if(response.getData().getCart() != null && response.getData().getCart().getBalanceTab() != null){
                            PreferenceUtils.putString(CalravoApplication.getAppContext(), "goodscartBottomCouponInfo", response.getData().getCart().getBalanceTab());
                        }
                        
                        if(response.getData().getCartPriceReminder() != null){
                            int priceStatus = response.getData().getCartPriceReminder().getStatus();
                            PreferenceUtils.putInt(CalravoApplication.getAppContext(), "key_goodscart_price_status", priceStatus);
                        }
                        
                        if(response.getData().getAutoCouponOnOff() != null){
                            int couponStatus = response.getData().getAutoCouponOnOff().getStatus();
                            PreferenceUtils.putInt(CalravoApplication.getAppContext(), "key_coupon_price_status", couponStatus);
                        }
                        // 返回码兑换接口替换
                        if(!TextUtils.isEmpty(response.getData().getApi_coupon_exchange_code_url())){
                            String codeUrl = response.getData().getApi_coupon_exchange_code_url();
                            PreferenceUtils.putString(CalravoApplication.getAppContext(), "key_coupon_exchange_url", codeUrl);
                        }

                        //保存客服uri
                        saveComplainUri(response.getData().getComplainURI());

                        // The mapped value is never used by the subscriber, so null is returned.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    private void saveComplainUri(String uri) {
        if (uri != null) {
            AppPreferences.getInstance().setComplainUri(CalravoApplication.getAppContext(), uri);
        }
    }
    
    private void updateAddressLib(final SystemSyncResponse.SyncData.AddressLibData addressLib) {
        // A null library is passed through too; shouldUpdateAddressLib then answers false and
        // nothing is downloaded.
        Observable.just(addressLib)
                .map(new Func1<SystemSyncResponse.SyncData.AddressLibData, Boolean>() {

                    @Override
                    public Boolean call(SystemSyncResponse.SyncData.AddressLibData addressLibData) {
                        return shouldUpdateAddressLib(addressLibData);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean shouldUpdate) {
                        if (shouldUpdate) {
                            // On a Wi-Fi-only update without Wi-Fi, the download is skipped until
                            // a later sync.
                            if (addressLib.isOnlyWifi()) {
                                if (NetworkUtils.isWifi(CalravoApplication.getAppContext())) {
                                    //当前在wifi环境下，直接更新文件
                                    downloadAddressLib(getAddressLibTempPath(), addressLib);
                                }
                            } else {
                                downloadAddressLib(getAddressLibTempPath(), addressLib);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logMessage("update address failed.exception:" + (throwable != null ?
                                throwable.getMessage():""));
                    }
                });
    }
    
    @NonNull
    private Boolean shouldUpdateAddressLib(SystemSyncResponse.SyncData.AddressLibData addressLib) {
        //服务端没有返回省市地址库数据，就直接返回
        if (addressLib == null) {
            return false;
        }
        //如果文件不存在
        if (!addressLibExists(AreaLocationLoader.getInstance().getLocationFilePath()) || //文件不存在
                //版本号不一致
                (!AppPreferences.getInstance()
                        .getAddressLibVersion(CalravoApplication.getAppContext())
                        .equals(addressLib.getVersion() + ""))) {
            return true;
        }
        return false;
    }
    
    private void downloadAddressLib(final String destPath, final SystemSyncResponse.SyncData.AddressLibData addressLib) {
        // Splits the temp path at its last slash. For example, "files/area.tmp" gives directory
        // "files" and name "area.tmp".
        final String destDir = destPath.substring(0, destPath.lastIndexOf("/"));
        final String destFilename = destPath.substring(destPath.lastIndexOf("/") + 1, destPath.length());
        // A path that ends in a slash leaves an empty file name, so no download starts.
        if (!TextUtils.isEmpty(destDir) && !TextUtils.isEmpty(destFilename)) {
            HttpHelper.getInstance().downloadToFile(
                    addressLib.getUpdateUrl(),
                    destDir,
                    destFilename,
                    new HttpHelper.DownloadCallback() {
                        @Override
                        public void onFileSuccess(File result, int id) {
                            // The file has only reached the temp path; applyAddressLib still has
                            // to verify it before it replaces the live file.
                            applyAddressLib(addressLib);
                        }

                        @Override
                        public void onFileError(Call call, Exception e, int id) {
                            Logger.logMessage("update address failed.exception:" + (e != null ?
                                    e.getMessage():""));
                        }
                    });
        }
    }
    
    private void applyAddressLib(final SystemSyncResponse.SyncData.AddressLibData addressLib) {
        // Hashes the temp file on the I/O scheduler. On a mismatch neither the version nor the
        // live file changes, so the next sync retries the download.
        Observable.just(addressLib)
                .map(new Func1<SystemSyncResponse.SyncData.AddressLibData, Boolean>() {
                    @Override
                    public Boolean call(SystemSyncResponse.SyncData.AddressLibData addressLibData) {
                        return isMd5Match(getAddressLibTempPath(), addressLibData.getMd5());
                    }
                })
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isMd5Match) {
                        if (isMd5Match) {
                            // Recording the server version makes shouldUpdateAddressLib stop
                            // requesting downloads; the verified temp file is then copied over the
                            // live location.
                            AppPreferences.getInstance().setAddressLibVersion(CalravoApplication.getAppContext(), addressLib.getVersion() + "");
                            DeviceUtils.copyFile(CalravoApplication.getAppContext(),
                                    getAddressLibTempPath(),
                                    AreaLocationLoader.getInstance().getLocationFilePath());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logMessage("update address failed.exception:" + (throwable != null ?
                                        throwable.getMessage() : ""));
                    }
                });
    }

    private String getAddressLibTempPath() {
        // The temp file sits beside the live file, so a download never writes to the live path
        // directly.
        return AreaLocationLoader.getInstance().getLocationFilePath() + ".tmp";
    }
    
    private boolean addressLibExists(String filePath) {
        // Relative paths are resolved against the app's internal files directory.
        if (DeviceUtils.isAbsolutePath(filePath)) {
            return new File(filePath).exists();
        } else {
            File file = new File(CalravoApplication.getAppContext().getFilesDir(), filePath);
            return file.exists();
        }
    }

    private boolean isMd5Match(String filePath, String md5) {
        // Without a server MD5 the file is treated as unverified and is never applied.
        if (md5 == null) {
            return false;
        }

        File file;
        if (DeviceUtils.isAbsolutePath(filePath)) {
            file = new File(filePath);
        } else {
            file = new File(CalravoApplication.getAppContext().getFilesDir(), filePath);
        }
        
        // The comparison ignores case, so a hex digest in upper or lower case matches.
        return md5.equalsIgnoreCase(Digest.md5(file));
    }
}
