/*
 * Manages splash-screen ad images: it fetches an ad list from the API, downloads each image into a
 * splash directory through DownloadManager, and stores the download id in preferences under a slot
 * key. The slot keys are ad_splash_first_id, ad_splash_second_id, ad_splash_logo_id,
 * ad_full_screen_id and key_splash_baidu, and a stored value of -1 (the default) means the slot is
 * empty. Each download's description column holds the serialized AdvertiseInfo, which display code
 * later parses to check the ad's id, date range, hourly window, keep time and report URLs.
 * removeCachedAd deletes the download and its preference together, so a slot never points at a
 * removed file through this class.
 */
package com.calravo.purchase.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.download.DownloadManager;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.image.ImageUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.download.receiver.DownLoadBroadcastReceiver;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

import java.io.File;
import java.io.FileDescriptor;
import java.util.Calendar;
import java.util.List;

public class SplashAdManager {

    private Context context;
    /**
     * Used for reading, checking and removing stored downloads; downloadAdImage enqueues through
     * its own DownloadManager instance.
     */
    private DownloadManager downloader;

    public SplashAdManager(Context context) {
        this.context = context;
        downloader = new DownloadManager(context);
    }

    public long getLongPreference(String key) {
        // -1 is the empty-slot marker that hasPreference tests against.
        return PreferenceUtils.getLong(context, key, -1);
    }

    /**
     * Returns false when the slot is empty. When the stored file cannot be decoded, the slot is
     * cleared so a broken file is not retried on later calls.
     */
    public boolean displayCachedImage(String key, ImageView imageView, boolean showFullScreen) {
        boolean isSuccess = false;
        if (hasPreference(key)) {
            isSuccess = loadBitmapIntoView(imageView, getLongPreference(key), showFullScreen);
            if (!isSuccess) {
                removeCachedAd(key);
            }
        }
        return isSuccess;
    }

    public void putLongPreference(String key, long value) {
        PreferenceUtils.putLong(context, key, value);
    }

    public void removeCachedAd(String key) {
        if (hasPreference(key)) {
            downloader.remove(new long[]{getLongPreference(key)});
            PreferenceUtils.remove(context, key);
        }
    }

    public boolean hasPreference(String key) {
        return getLongPreference(key) != -1;
    }

    /**
     * Needs a filled slot and a current display window; isWithinDisplayTime may clear the slot
     * itself when the ad has ended.
     */
    public boolean isAdValid(String key) {
        return hasPreference(key) && isWithinDisplayTime(getLongPreference(key), key);
    }

    /**
     * Decodes in two passes on the same descriptor. The first pass, with inJustDecodeBounds, reads
     * only the image size, ImageUtils.getDecodeOptions then fits the options to the view, and the
     * second pass produces the bitmap.
     */
    private boolean loadBitmapIntoView(ImageView imageView, long adImageUid, boolean showFullScreen) {
        boolean isSuccess;
        ParcelFileDescriptor input = null;
        try {
            input = downloader
                    .openDownloadedFile(adImageUid);
            FileDescriptor fd = input.getFileDescriptor();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, opts);
            opts = ImageUtils.getDecodeOptions(imageView, opts);
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, null, opts);
            input.close();
            if (showFullScreen) {
                adjustLayoutToBitmap(bitmap, imageView);
            }
            //make sure load success
            if (bitmap != null) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // On any error the view falls back to the bundled splash drawable and the result is
            // false.
            Logger.warn(e.getMessage());
            imageView.setImageResource(R.drawable.splash);
            isSuccess = false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    Logger.warn(e.getMessage());
                }
            }
        }
        return isSuccess;
    }

    /**
     * Stretches the view to screen width and keeps the image's aspect ratio. For example, on a
     * screen 1080 wide, a 720x1280 bitmap gives a scale of 1.5 and a height of 1920.
     */
    private void adjustLayoutToBitmap(Bitmap bitmap, ImageView imageView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        int bitmapWidth = bitmap.getWidth();
        if (bitmapWidth <= 0) {
            return;
        }
        // Multiplying by 1.0 forces floating-point division; integer division would truncate
        // 1080/720 to 1.
        float scale = (float) (1.0 * CommonUtils.getScreenWidth() / bitmapWidth);
        layoutParams.width = CommonUtils.getScreenWidth();
        int height = (int) (scale * bitmap.getHeight());
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * handle click event
     */
    public void handleAdClick(Activity activity, long downloadid) {
        String description = downloader.getColumnString(downloadid, "description");
        AdvertiseInfo adInfo = JSON.parseObject(description, AdvertiseInfo.class);
        // report click url
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getTemplate()) && !adInfo.getTemplate().equalsIgnoreCase("NULL_TEMPLATE_JUMP_NOWHERE")) {
            Bundle extras = new Bundle();
            extras.putString("query", adInfo.getQuery());
            extras.putString("template", adInfo.getTemplate());
            extras.putString("back_template", "");
            extras.putString("back_query", "");
            TemplateUtils.startTemplate(context, -1, extras);
            reportUrls(adInfo.getClickUrlList());
            activity.finish();
            // report flc click url
            if (!TextUtils.isEmpty(adInfo.getClickUrl())) {
                CalravoStat.requestUrl(adInfo.getClickUrl());
            }
            UmengStat.trackEvent(context, "navigation_big_ad_see");
        }
    }

    /**
     * report pv
     */
    public void reportAdExposure(long downloadid) {
        // Reports the single pvc URL first and then each show URL; nothing happens when the
        // description does not parse.
        String description = downloader.getColumnString(downloadid, "description");
        AdvertiseInfo adInfo = JsonUtils.parseObject(description, AdvertiseInfo.class);
        if (adInfo != null) {
            // report flc pv url
            if (!TextUtils.isEmpty(adInfo.getPvcUrl())) {
                CalravoStat.requestUrl(adInfo.getPvcUrl());
            }
            if (!CollectionUtils.isEmpty(adInfo.getShowUrlList())) {
                reportUrls(adInfo.getShowUrlList());
            }
        }
    }

    /**
     * Each URL is requested once, in list order, with no de-duplication; a null or empty list
     * sends nothing.
     */
    private void reportUrls(List<String> urls) {
        if (!CollectionUtils.isEmpty(urls)) {
            // report urls
            for (String shareUrl : urls) {
                CalravoStat.requestUrl(shareUrl);
            }
        }
    }

    public int getAdKeepTime(long downloadid) {
        // Defaults to 1 unless the download's status is 8 and its description parses, in which
        // case the ad's own keep time is used.
        int keepTime = 1;
        if (downloader.getStatus((downloadid)) == 8) {
            String description = downloader.getColumnString(downloadid, "description");
            AdvertiseInfo adInfo = JSON.parseObject(description, AdvertiseInfo.class);
            if (adInfo != null) {
                keepTime = adInfo.getKeepTime();
            }
        }
        return keepTime;
    }

    public AdvertiseInfo getAdInfo(long downloadid) {
        // Returns null for any download whose status is not 8.
        if(downloader.getStatus((downloadid)) == 8){
            String description = downloader.getColumnString(downloadid, "description");
            return JSON.parseObject(description, AdvertiseInfo.class);
        }else{
            return null;
        }
    }

    public boolean isAdIdMatch(long downloadid, int id) {
        boolean isMatched = false;
        // False for any download whose status is not 8; otherwise compares the stored ad id with
        // the given id.
        if(downloader.getStatus((downloadid)) == 8){
            String description = downloader.getColumnString(downloadid, "description");
            AdvertiseInfo info = JSON.parseObject(description, AdvertiseInfo.class);
            isMatched = info.getId() == id;
        }
        return isMatched;
    }

    public boolean isWithinDisplayTime(long downloadid, String key) {
        boolean isWithinDisplayTime = false;
        // True only for a status-8 download whose date range holds now and whose hourly window
        // holds the current hour.
        if (downloader.getStatus((downloadid)) == 8) {
            String description = downloader.getColumnString(downloadid, "description");
            AdvertiseInfo adInfo = JSON.parseObject(description, AdvertiseInfo.class);
            // beginTime and endTime are compared in seconds, so the milliseconds clock is divided
            // by 1000.
            long currentTime = System.currentTimeMillis() / 1000;
            if (currentTime < adInfo.getBeginTime()) {
                // not the beginning time
                isWithinDisplayTime = false;
            } else if (currentTime > adInfo.getEndTime()) {
                // An ad past its end time is removed from its slot here, so later hasPreference
                // calls for this key return false.
                removeCachedAd(key);
                isWithinDisplayTime = false;
            } else {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Both bounds are inclusive hours of the day. With an interval of 8 to 22, an ad
                // shows from 08:00 through 22:59.
                if (hour >= adInfo.getBeginInterval() && hour <= adInfo.getEndInterval()) {
                    // within display interval
                    isWithinDisplayTime = true;
                } else {
                    // not within display interval
                    isWithinDisplayTime = false;
                }
            }
        }
        return isWithinDisplayTime;
    }

    /**
     * Fetches the ad list with query={"module":"downloads","function":"animation"}
     * and downloads the returned ads.
     *
     * @param context context used for the downloads
     */
    public void fetchAds(final Context context) {
        // The response is acted on only when its code is 0 and data is present. The four download
        // steps then run one after another, each reconciling its own slots; network errors are
        // only logged.
        HttpHelper.getInstance().postForm(ApiUrls.apiUrl, buildAdQuery(),
                AdvertiseResponse.class, new HttpCallback<AdvertiseResponse>() {

                    @Override
                    public void onResponse(AdvertiseResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(AdvertiseResponse response) {
                        if (response == null) {
                            return;
                        }
                        if (response.getCode() == 0 && response.getData() != null) {
                            // download animation ads
                            downloadAnimationAds(response, context);
                            // download logo ad
                            downloadLogoAd(response, context);
                            //download full screen ad
                            downloadFullScreenAd(response, context);
                            //download baidu splash ad
                            downloadBaiduAd(response, context);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        Logger.error(error.getMessage());
                    }
                });
    }

    /**
     * 下载两张闪屏图片广告
     */
    private void downloadAnimationAds(AdvertiseResponse response, final Context context) {
        // For each of the two slots, an ad at index i whose id matches the cached download leaves
        // that slot alone. Otherwise slot i is cleared, and if the server has an ad at i, it is
        // downloaded into the slot chosen by its sort value: 1 goes to the first slot, 2 to the
        // second, and any other value is not downloaded. For example, a one-item list clears the
        // second slot, because at i=1 the count 1 is not greater than 1.
        if (!CollectionUtils.isEmpty(response.getData().getAnimationList())) {
            // More Than One Ad
            List<AdvertiseInfo> animationList = response
                    .getData().getAnimationList();
            int animationCount = response.getData().getAnimationList()
                    .size();
            String key[] = {"ad_splash_first_id",
                    "ad_splash_second_id"};
            for (int i = 0; i < key.length; i++) {
                boolean isAdIdMatched = false;
                try {
                    if (animationCount > i) {
                        if (hasPreference(key[i])) {
                            if (isAdIdMatch(
                                    getLongPreference(key[i]),
                                    animationList.get(i).getId())) {
                                isAdIdMatched = true;
                            } else {
                                isAdIdMatched = false;
                            }
                        } else {
                            isAdIdMatched = false;
                        }
                    }
                    if (!isAdIdMatched) {
                        removeCachedAd(key[i]);
                    }
                    if (animationCount > i && !isAdIdMatched) {
                        AdvertiseInfo adv = animationList.get(i);
                        if (adv.getSort() == 1) {
                            // Sort --> 1
                            downloadAdImage(context, adv, key[0]);
                        } else if (adv.getSort() == 2) {
                            // Sort --> 2
                            downloadAdImage(context, adv, key[1]);
                        }
                    }
                } catch (Exception e) {
                    Logger.info("download ad error");
                }
            }
        }
    }

    /**
     * 下载移动Logo闪屏广告
     */
    private void downloadLogoAd(AdvertiseResponse response, final Context context) {
        // An empty title list clears the logo slot; otherwise only the first entry is compared
        // with the cached ad and re-downloaded when the ids differ.
        List<AdvertiseInfo> animationTitleList = response.getData()
                .getAnimationTitleList();
        if (CollectionUtils.isEmpty(animationTitleList)) {
            // check logo splash ad
            removeCachedAd("ad_splash_logo_id");
        } else {
            // prepare to download ad
            boolean isAdIdMatched = false;
            AdvertiseInfo advertiseInfo = animationTitleList.get(0);
            if (hasPreference("ad_splash_logo_id")) {
                if (isAdIdMatch(
                        getLongPreference("ad_splash_logo_id"),
                        advertiseInfo.getId())) {
                    isAdIdMatched = true;
                } else {
                    isAdIdMatched = false;
                }
            } else {
                isAdIdMatched = false;
            }
            if (!isAdIdMatched) {
                // download mobile logo ad
                try {
                    removeCachedAd("ad_splash_logo_id"); // clear previous
                    // saved ad
                    downloadAdImage(context, advertiseInfo, "ad_splash_logo_id");
                } catch (Exception e) {
                    Logger.info("download ad error");
                }
            }
        }

    }

    /**
     * 下载全屏广告
     */
    private void downloadFullScreenAd(AdvertiseResponse response, final Context context) {
        // Follows the same rule as the logo slot, using the first hot-animation entry for
        // ad_full_screen_id.
        List<AdvertiseInfo> advertiseList = response.getData().getHotAnimationList();
        if (CollectionUtils.isEmpty(advertiseList)) {
            // 删除保存的闪屏广告
            removeCachedAd("ad_full_screen_id");
        } else {
            // prepare to download ad
            boolean isAdIdMatched = false;
            AdvertiseInfo advertiseInfo = advertiseList.get(0);
            if (hasPreference("ad_full_screen_id")) {
                if (isAdIdMatch(getLongPreference("ad_full_screen_id"), advertiseInfo.getId())) {
                    isAdIdMatched = true;
                } else {
                    isAdIdMatched = false;
                }
            } else {
                isAdIdMatched = false;
            }
            if (!isAdIdMatched) {
                try {
                    removeCachedAd("ad_full_screen_id"); // clear previous
                    // saved ad
                    downloadAdImage(context, advertiseInfo, "ad_full_screen_id");
                } catch (Exception e) {
                    Logger.info("download full_screen_ad error");
                }
            }
        }
    }

    /**
     * 下载百度闪屏广告
     */
    private void downloadBaiduAd(AdvertiseResponse response, Context context) {
        if (response == null || response.getData() == null || context == null) {
            return;
        }
        // A missing splash object clears its slot; otherwise the slot is re-downloaded only when
        // the cached ad's id differs.
        AdvertiseInfo baiduSplash = response.getData().getBaiduAnimation();
        if (baiduSplash == null) {
            // remove cached baidu splash ad
            removeCachedAd("key_splash_baidu");
            return;
        }
        boolean isSplashAdMatched = false;
        if (hasPreference("key_splash_baidu")) {
            if (isAdIdMatch(getLongPreference("key_splash_baidu"), baiduSplash.getId())) {
                isSplashAdMatched = true;
            }
        }
        if (!isSplashAdMatched) {
            try {
                removeCachedAd("key_splash_baidu");
                downloadAdImage(context, baiduSplash, "key_splash_baidu");
            } catch (Exception e) {
                Logger.info("download ad error");
            }
        }
    }

    /**
     * build ad query
     */
    private String buildAdQuery() {
        JSONObject query = new JSONObject();
        query.put("module", "downloads");
        query.put("function", "animation");
        // Produces a form body such as query={"module":"downloads","function":"animation"}&client=
        // followed by the client JSON.
        return "query=" + query.toJSONString() + "&client=" + UrlBuilder.getClientJson();
    }

    /**
     * 下载广告图片，完成后把下载 id 保存在 prefkey 下。
     */
    private void downloadAdImage(Context context, AdvertiseInfo adv, final String prefkey) {
        // Ads without a picture URL are skipped and their slot stays as the caller left it.
        if (adv == null || adv.getPicUrl() == null) {
            return;
        }
        AppManager.getInstance().ensureDownloadReceiver();
        DownloadManager downloader = new DownloadManager(context);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adv
                .getPicUrl()));
        // The whole AdvertiseInfo is stored as the download description; every later id, time and
        // URL check parses it back from there.
        request.setDescription(JSON.toJSONString(adv));
        // The file is named after the ad id, so re-downloading the same id targets the same path.
        request.setDestinationUri(Uri.fromFile(new File(getSplashDir(),
                adv.getId() + ".png")));
        if (adv.isOnlyWifi()) {
            // Only ads flagged isOnlyWifi restrict the allowed network types; others keep the
            // request's default.
            request.setAllowedNetworkTypes(2);
        }
        request.setVisibleInDownloadsUi(false);
        request.setShowRunningNotification(false);
        Logger.debug("Uri-->" + Uri.fromFile(new File(getSplashDir(),
                adv.getId() + ".png")));
        long downloadId = downloader.enqueue(request);
        // The preference is written only from the completion callback, so the slot stays empty
        // until the file has finished downloading; a negative id registers no listener.
        if (0 <= downloadId) {
            AppManager.getInstance().getDownloadReceiver().registerListener(downloadId,
                    new DownLoadBroadcastReceiver.DownloadListener() {

                        @Override
                        public void onComplete(Context context, long downloadUid) {
                            try {
                                // Any download already in the slot is removed before the new id is
                                // stored, so replacing an ad does not leave its old file behind.
                                if (hasPreference(prefkey)) {
                                    removeCachedAd(prefkey);
                                }
                                putLongPreference(prefkey,
                                        downloadUid);
                            } catch (Exception e) {
                                Logger.warn(e
                                        .getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Context context,
                                      int errorCode, long downloadId) {
                            Logger.warn("errorCode : "
                                    + errorCode
                                    + " downloadId : "
                                    + downloadId);
                        }
                    });
        }
    }

    private File getSplashDir() {
        File splashDir = new File(DeviceUtils.getStoragePath(CalravoApplication.getAppContext())
                + "splash");
        // The directory is created when it is missing or is not a directory; the mkdirs result is
        // not checked.
        if (!(splashDir.exists() && splashDir.isDirectory())) {
            splashDir.mkdirs();
        }
        return splashDir;
    }

}
