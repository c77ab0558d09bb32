/*
 * Reacts to connectivity broadcasts. When the app is in the foreground and the device is on mobile
 * data without Wi-Fi, it shows a toast, at most once per five seconds; the time of the last toast
 * is kept in AppPreferences. For every connectivity broadcast it then posts a connectivity event
 * on the default EventBus, whether or not a toast was shown.
 */
package com.calravo.purchase.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络状态接收器
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null) {
            try {
                String action = intent.getAction();

                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    if (CommonUtils.isAppInForeground(context)) {
                        long preTipsTime = AppPreferences.getInstance().getPreNetworkTipsTime(context);
                        // Example: last tip at 1,000 ms and now 6,001 ms gives 5,001 > 5,000, so
                        // the toast may show; exactly 5,000 ms later does not qualify.
                        boolean needToShow = System.currentTimeMillis() - preTipsTime > 5 * 1000;
                        if (NetworkUtils.isMobileConnected(context) && !NetworkUtils.isWifiConnected(context)
                                && needToShow) {
                            Toast.makeText(context, R.string.toast_mobile_network, Toast.LENGTH_LONG).show();
                            // The timestamp is updated only after a toast is shown, so suppressed
                            // broadcasts do not push the five-second window forward.
                            AppPreferences.getInstance().setPreNetworkTipsTime(context, System.currentTimeMillis());
                        }
                    }
                }
            } catch (Exception e) {
                // Appending "" keeps the log call from receiving null when the exception has no
                // message.
                Logger.error(e.getMessage() + "");
            }
        }
        // Called outside the null check and the try block, so the event is still posted when the
        // toast path threw.
        postConnectivityEvent(context, intent);
    }

    private void postConnectivityEvent(Context context, Intent intent) {
        if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            EventBus.getDefault().post(NetworkUtils.createConnectivityEvent(context, true));
        }
    }
}
