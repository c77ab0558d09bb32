/*
 * Stores a FeedCache as JSON in a fixed file under the app's files directory. The file is removed
 * when a logged-in user's token no longer matches the uid saved in it. clearFeedCache reads the
 * file first, compares the ids, and only then deletes.
 */
package com.calravo.purchase.social.image;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.social.bean.FeedCache;

public class FeedCacheUtils {

    public static void saveFeedCache(FeedCache feedCache) {
        JsonUtils.writeObject(feedCache, getFeedCachePath());
    }

    public static FeedCache loadFeedCache() {
        return JsonUtils.readObject(getFeedCachePath(), FeedCache.class);
    }

    /**
     * Resolved against the app context on each call, giving a path such as
     * <filesDir>/feed_cache.file.
     */
    public static String getFeedCachePath() {
        return DeviceUtils.getFilesDir(CalravoApplication.getAppContext()).getAbsolutePath() + "/feed_cache.file";
    }

    public static void clearFeedCache() {
        FeedCache feedCache = loadFeedCache();
        // Deletes only when a user is logged in and is not the same user. With no saved cache or
        // an empty token, the check counts as a different user, so the delete still runs. When no
        // one is logged in, nothing is removed.
        if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext()) && !isSameUser(feedCache, AppManager.getInstance().getUserToken())) {
            if (feedCache != null) {
                Logger.d("social[FeedCacheUtils]", "clearFeedCache...; feedCache.getUid()-->" + feedCache.getUid()
                        + "; newUid" + AppManager.getInstance().getUserToken());
            } else {
                Logger.d("social[FeedCacheUtils]", "clearFeedCache...");
            }
            // Errors from the delete are printed and swallowed.
            try {
                DeviceUtils.deleteFile(CalravoApplication.getAppContext(), FeedCacheUtils.getFeedCachePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isSameUser(FeedCache feedCache, String newUid) {
        return !(feedCache == null || StringUtils.isEmpty(newUid)) && newUid.equals(feedCache.getUid());
    }
}
