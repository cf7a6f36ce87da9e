/*
 * Checks ScreenUtils' unit conversions and size measurements on a 360x640 dp xhdpi screen. There
 * the density is 2, so the screen measures 720x1280 px.
 */
package mf.xs.kkg.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenUtilsTest {

    @Test
    public void convertsUnitsAtTheScreenDensity() {
        assertEquals(20, ScreenUtils.dpToPx(10));
        assertEquals(10, ScreenUtils.pxToDp(20));
        // With the default font scale of 1, sp converts like dp: 15 sp becomes 30 px.
        assertEquals(30, ScreenUtils.spToPx(15));
        assertEquals(15, ScreenUtils.pxToSp(30));
    }

    @Test
    public void measuresScreenAndDecorView() {
        assertArrayEquals(new int[]{720, 1280}, ScreenUtils.getScreenSize());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Idling the main looper lets the decor view lay out before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{720, 1280}, ScreenUtils.getDecorViewSize(activity));
    }

    @Test
    public void measuresBarsFromTheFramework() {
        assertEquals(48, ScreenUtils.getStatusBarHeight());
        assertEquals(0, ScreenUtils.getNavigationBarHeight());
        // Per these assertions, setting qemu.hw.mainkeys to "0" makes getNavigationBarHeight
        // report 96 px instead of 0.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        assertEquals(96, ScreenUtils.getNavigationBarHeight());
    }
}
