/*
 * Checks that ConnectivityReceiver.isNetworkAvailable follows the connectivity manager's active
 * network. It expects true with Robolectric's default network, and false once the shadow reports a
 * disconnected Wi-Fi network.
 */
package com.jaltelor.photocollage.allmodules.connectivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltelor.photocollage.photoslogan.wallpaper.adsconfig.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    @Test
    public void followsTheConnectivityState() {
        // The service is reached through AppController.getInstance, so the test first checks that
        // Robolectric built the app as that class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(ConnectivityReceiver.isNetworkAvailable());

        // The arguments are the detailed state, the type, subtype 0, isAvailable true and state
        // DISCONNECTED. Because the network is available but not connected, the false result shows
        // the check follows the connection state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.DISCONNECTED));
        assertFalse(ConnectivityReceiver.isNetworkAvailable());
    }
}
