/*
 * Reports whether the device has network access, in two ways. On each connectivity broadcast,
 * onReceive reads the active network and passes "connected or connecting" to the one static
 * listener, if one is set. isNetworkAvailable answers the same question on demand through the
 * AppController application context, and it uses a stricter test.
 */
package com.jaltelor.photocollage.allmodules.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppController;

public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance reports to the same listener; assigning a new one
     * replaces the old one, and null silences the broadcasts.
     */
    public static ConnectivityListener listener;

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network gives null and therefore false; a network that is still connecting
        // already counts as connected here.
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();
        if (listener != null) {
            listener.onConnectivityChanged(isConnected);
        }
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Unlike onReceive, a network that is only connecting gives false; without a
            // ConnectivityManager the answer is also false.
            return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
        }
        return false;

    }

}
