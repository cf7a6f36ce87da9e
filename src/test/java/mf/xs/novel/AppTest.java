package mf.xs.novel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mf.xs.kkg.utils.PreferenceHelper;

/** The host creates App from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startKeepsContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertSame(app, App.getAppContext());
    }

    @Test
    public void adsOpenOnceTheAdDaysHavePassed() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.remove("AD_OPEN_DATE");
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(prefs.getBoolean("APP_OPEN_DAY_OK", true));

        prefs.putInt("AD_OPEN_DATE", 0);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(prefs.getBoolean("APP_OPEN_DAY_OK", false));
    }
}
