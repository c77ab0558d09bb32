package com.priletor.core.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priletor.core.player.view.PlayerView;

/**
 * Tells the player view whether the device is on Wi-Fi whenever the Wi-Fi state changes, so
 * that it can ask before playing over mobile data.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private final PlayerView playerView;

    public NetworkConnectChangedReceiver(PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        playerView.setWifiConnected(info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI);
    }
}
