/*
 * Round-trips string, int, boolean and long values through the shared PreferenceHelper. It then
 * checks what each getter returns once its key has been removed.
 */
package mf.xs.kkg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void storesReadsAndRemoves() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putString("name", "book");
        prefs.putInt("count", 7);
        prefs.putBoolean(PreferenceHelper.KEY_IS_LOGIN, true);
        prefs.putLong("time", 1234567890123L);
        assertEquals("book", prefs.getString("name"));
        assertEquals(7, prefs.getInt("count", 0));
        assertTrue(prefs.getBoolean(PreferenceHelper.KEY_IS_LOGIN, false));
        assertEquals(1234567890123L, (long) prefs.getLong("time", 0));

        prefs.remove("name");
        prefs.remove("count");
        prefs.remove(PreferenceHelper.KEY_IS_LOGIN);
        prefs.remove("time");
        // A removed string reads back as "" rather than null. The typed getters return the
        // caller's default instead, as -1 and 5 show.
        assertEquals("", prefs.getString("name"));
        assertEquals(-1, prefs.getInt("count", -1));
        assertFalse(prefs.getBoolean(PreferenceHelper.KEY_IS_LOGIN, false));
        assertEquals(5L, (long) prefs.getLong("time", 5L));
    }
}
