/*
 * Checks App's startup. The host builds App from the manifest, so onCreate has already run against
 * ConfigServer, and the first test waits for that load before checking the stored switches and
 * ids. The second test reruns onCreate by hand to see APP_OPEN_DAY_OK follow the stored ad-open
 * date.
 */
package mf.xs.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mf.xs.kkg.stubs.ConfigServer;
import mf.xs.kkg.utils.HttpManagerTest;
import mf.xs.kkg.utils.OnlineConfig;
import mf.xs.kkg.utils.PreferenceHelper;

/** The host creates App from the manifest, against the config-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Started before the class so its proxy settings are in place for the loads that onCreate
     * starts.
     */
    private static ConfigServer configServer;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        configServer = new ConfigServer().start();
    }

    @AfterClass
    public static void stopConfigServer() throws Exception {
        configServer.shutdown();
    }

    @Test
    public void startKeepsContextAndLoadsRemoteConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertSame(app, App.getAppContext());

        HttpManagerTest.awaitIdle();
        // The first request the server recorded must be the config request, sent through the proxy
        // that ConfigServer sets.
        assertEquals(ConfigServer.CONFIG_REQUEST, configServer.server.takeRequest().getRequestLine());
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        OnlineConfig config = OnlineConfig.getInstance();
        // Switch values stored in preferences after the served document has been decoded.
        assertEquals(2, prefs.getInt("AdType", 0));
        assertEquals(1, prefs.getInt("SplashAD", 0));
        assertEquals(0, prefs.getInt("readBottomAD", -1));
        assertEquals(1, prefs.getInt("Reward_Video", 0));
        assertEquals(2, config.getAdOpenDate());
        assertEquals("1106000001", config.getGdtId());
        assertEquals("8000000001", config.getGdtSplashKey());
        assertEquals("8000000002", config.getGdtBookCoverKey());
        assertEquals("8000000003", config.getGdtBookFlowKey());
        assertEquals("8000000005", config.getGdtReadBottomKey());
        assertEquals("8000000004", config.getGdtReadBannerKey());
        assertEquals("8000000006", config.getGdtReadPageKey());
        assertEquals(1, config.pickScreenIndex());
        assertEquals(1, config.pickReadBottomIndex());
    }

    @Test
    public void adsOpenOnceTheAdDaysHavePassed() throws Exception {
        // Waiting first keeps the startup load from racing the onCreate call below.
        HttpManagerTest.awaitIdle();
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // With AD_OPEN_DATE removed the default threshold applies, and a first open zero days ago
        // gives false.
        prefs.remove("AD_OPEN_DATE");
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(prefs.getBoolean("APP_OPEN_DAY_OK", true));

        HttpManagerTest.awaitIdle();
        // A threshold of 0 lets day 0 pass, so the flag becomes true.
        prefs.putInt("AD_OPEN_DATE", 0);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(prefs.getBoolean("APP_OPEN_DAY_OK", false));
        // Each onCreate starts another remote load, and waiting here keeps it from running into
        // the next test.
        HttpManagerTest.awaitIdle();
    }
}
