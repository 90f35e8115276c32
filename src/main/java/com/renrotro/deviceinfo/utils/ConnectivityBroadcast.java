/*
 * Turns network changes into the local broadcast
 * com.renrotro.deviceinfo.connectivity_change_action through LocalBroadcaster. When register finds
 * a Nougat-or-later system, it registers a NetworkCallback for internet-capable networks whose
 * onAvailable and onLost each send that broadcast, and as a BroadcastReceiver, onReceive sends it
 * for any intent delivered. Listeners learn only that something changed and must query the network
 * state themselves.
 */
package com.renrotro.deviceinfo.utils;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

public class ConnectivityBroadcast extends BroadcastReceiver {
    /**
     * Taken from AppInstance at construction, so instances must be created after
     * AppInstance.onCreate has set it.
     */
    private Context context = AppInstance.getInstance();
    private ConnectivityCallback networkCallback;

    private void notifyConnectivityChanged() {
        LocalBroadcaster.getInstance().send("com.renrotro.deviceinfo.connectivity_change_action");
    }

    public void register() {
        // On older systems register does nothing and only onReceive can trigger the broadcast.
        if (UiUtils.SystemUtils.isNougatOrLater()) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            networkCallback = new ConnectivityCallback();
            connMgr.registerNetworkCallback(builder.build(), networkCallback);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifyConnectivityChanged();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class ConnectivityCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            notifyConnectivityChanged();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            notifyConnectivityChanged();
        }
    }
}
