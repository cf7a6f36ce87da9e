/*
 * Tests OnlineConfig's ad switches, weighted picks, review and alert settings, and stored defaults
 * against config.json served by ConfigServer. Application start already triggers one remote load,
 * so each test first waits for the HTTP client to go idle. It then forces APP_OPEN_DAY_OK to true
 * so the day gate does not hide any switch. reload swaps the served document, reloads and waits
 * again. The document is reset after each test because the server object is shared by the whole
 * class.
 */
package mf.xs.kkg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mf.xs.kkg.stubs.ConfigServer;

/** Each test starts after App's start has loaded the stand-in's config.json. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    /**
     * Static, so one server and its proxy settings serve every test in the class.
     */
    private static ConfigServer configServer;
    private OnlineConfig config;
    private PreferenceHelper prefs;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        configServer = new ConfigServer().start();
    }

    @AfterClass
    public static void stopConfigServer() throws Exception {
        configServer.shutdown();
    }

    @Before
    public void awaitStartLoad() throws Exception {
        HttpManagerTest.awaitIdle();
        config = OnlineConfig.getInstance();
        prefs = PreferenceHelper.getInstance();
        prefs.putBoolean("APP_OPEN_DAY_OK", true);
    }

    @After
    public void restoreDocument() {
        configServer.document = ConfigServer.DOCUMENT;
    }

    private void reload(String document) throws Exception {
        configServer.document = document;
        // loadRemoteConfig returns before the response is handled, which is why the helper waits
        // for the client to go idle.
        config.loadRemoteConfig();
        HttpManagerTest.awaitIdle();
    }

    @Test
    public void switchesFollowTheirSettings() {
        assertTrue(config.isSplashAdEnabled());
        assertTrue(config.isBookShelfAdEnabled());
        assertTrue(config.isBookBannerAdEnabled());
        assertFalse(config.isReadBottomAdEnabled());
        assertTrue(config.isReadPageAdEnabled());
        assertFalse(config.isReadBannerAdEnabled());
        assertTrue(config.isBookStoreAdEnabled());
        assertTrue(config.isBookListAdEnabled());
        assertFalse(config.isRankBookListAdEnabled());
        assertTrue(config.isBookDetailAdEnabled());
        assertTrue(config.isRewardVideoOpen());
        assertTrue(config.isGuideSwitchOn());
        // Storing readbannerAd as 1 turns the switch on, which shows switches are read from
        // preferences at each call.
        prefs.putInt("readbannerAd", 1);
        assertTrue(config.isReadBannerAdEnabled());

        // With the day gate false, the splash and reward-video switches report off even though the
        // document enables them.
        prefs.putBoolean("APP_OPEN_DAY_OK", false);
        assertFalse(config.isSplashAdEnabled());
        assertFalse(config.isRewardVideoOpen());

        // 1 and 2 come back as stored, while a stored 7 reads back as 0.
        assertEquals(2, config.getAdType());
        prefs.putInt("AdType", 1);
        assertEquals(1, config.getAdType());
        prefs.putInt("AdType", 7);
        assertEquals(0, config.getAdType());
    }

    @Test
    public void switchesAreOffWithoutXiaoMiVersionOneOne() throws Exception {
        // Narrowing the version list from "1.0|1.1" to "1.0" turns off the asserted switches, the
        // alert included, but the book-store switch stays on.
        reload(ConfigServer.DOCUMENT.replace("\"1.0|1.1\"", "\"1.0\""));
        assertFalse(config.isSplashAdEnabled());
        assertFalse(config.isReadPageAdEnabled());
        assertFalse(config.isRewardVideoOpen());
        assertFalse(config.isGuideSwitchOn());
        assertFalse(config.isAlertEnabled());
        assertTrue(config.isBookStoreAdEnabled());
    }

    @Test
    public void picksFollowTheWeights() {
        // Each expected index is fixed for this document. The book-flow pick is only checked to be
        // 0 or 1.
        assertEquals(1, config.pickScreenIndex());
        assertEquals(0, config.pickBookCoverIndex());
        assertEquals(0, config.pickBannerIndex());
        assertEquals(2, config.pickReadPageIndex());
        assertEquals(1, config.pickReadBottomIndex());
        int flow = config.pickBookFlowIndex();
        assertTrue(flow == 0 || flow == 1);
    }

    @Test
    public void reviewAndAlertAsConfigured() throws Exception {
        assertTrue(config.isReviewXiaoMi());
        assertTrue(config.isAlertEnabled());
        assertTrue(config.hasAlertConfig());
        // The alert text is the whole "|"-separated list, and getFirstAlertChannel returns its
        // first entry.
        assertEquals("XiaoMiMarket|HuaWeiMarket|VivoMarket", config.getAlertText());
        assertEquals("XiaoMiMarket", config.getFirstAlertChannel());

        // Setting the review value to "0" and emptying the channel list makes hasAlertConfig
        // false. getAlertText then returns null, not an empty string.
        reload(ConfigServer.DOCUMENT.replace("\"开启任阅审核\": \"1\"", "\"开启任阅审核\": \"0\"")
                .replace("XiaoMiMarket|HuaWeiMarket|VivoMarket", ""));
        assertFalse(config.isReviewXiaoMi());
        assertFalse(config.isAlertEnabled());
        assertFalse(config.hasAlertConfig());
        assertNull(config.getAlertText());
    }

    @Test
    public void storedSettingsHaveDefaults() {
        // Removing AD_OPEN_DATE exposes its default of 3. SOS and ShareBtn are removed at the end
        // so later tests see their defaults again.
        prefs.remove("AD_OPEN_DATE");
        assertEquals(3, config.getSosTimes());
        assertEquals(0, config.getBackstageOpen());
        assertEquals(0, config.getBackstageUseTime());
        assertEquals(3, config.getAdOpenDate());
        assertFalse(config.isShareButtonEnabled());
        prefs.putInt("SOS", 5);
        prefs.putInt("ShareBtn", 1);
        assertEquals(5, config.getSosTimes());
        assertTrue(config.isShareButtonEnabled());
        prefs.remove("SOS");
        prefs.remove("ShareBtn");
    }

    @Test
    public void badResponseKeepsWhatWasStored() throws Exception {
        // The request count proves the reload really reached the server.
        int requests = configServer.server.getRequestCount();
        // An undecodable body leaves every previously stored value readable and unchanged.
        reload("not the expected JSON");
        assertEquals(requests + 1, configServer.server.getRequestCount());
        assertEquals(2, config.getAdType());
        assertEquals("1106000001", config.getGdtId());
        assertEquals(1, config.pickScreenIndex());
        assertTrue(config.isReviewXiaoMi());
    }
}
