/*
 * Checks that NetworkUtils' three queries follow the active network reported by Robolectric's
 * ConnectivityManager shadow. The active network goes from Wi-Fi to mobile and then to none.
 */
package mf.xs.kkg.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reaches the shadow through the test application's context. The NetworkUtils methods that
     * take no context must observe the same service for these assertions to hold.
     */
    private void setActiveNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
    }

    /**
     * Builds a connected, available NetworkInfo of the given type, with subtype 0.
     */
    private static NetworkInfo connected(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void followsTheActiveNetwork() {
        setActiveNetwork(connected(ConnectivityManager.TYPE_WIFI));
        assertTrue(NetworkUtils.isNetworkAvailable());
        assertTrue(NetworkUtils.isNetworkConnected());
        assertTrue(NetworkUtils.isWifiConnected(context));

        // Mobile still counts as available and connected, but not as Wi-Fi.
        setActiveNetwork(connected(ConnectivityManager.TYPE_MOBILE));
        assertTrue(NetworkUtils.isNetworkAvailable());
        assertTrue(NetworkUtils.isNetworkConnected());
        assertFalse(NetworkUtils.isWifiConnected(context));

        // With no active network, all three queries return false.
        setActiveNetwork(null);
        assertFalse(NetworkUtils.isNetworkAvailable());
        assertFalse(NetworkUtils.isNetworkConnected());
        assertFalse(NetworkUtils.isWifiConnected(context));
    }
}
