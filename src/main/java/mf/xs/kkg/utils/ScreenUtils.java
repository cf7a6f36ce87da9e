/*
 * Converts between dp, sp and pixels and reports screen, decor view, status bar and navigation bar
 * sizes. Most methods read the application's resources through App, so results follow the app-wide
 * configuration rather than a particular Activity's. The navigation bar height combines a
 * framework resource with a reflected system property.
 */
package mf.xs.kkg.utils;

import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.lang.reflect.Method;

import mf.xs.novel.App;

/**
 * 提供屏幕相关的辅助方法
 */
public class ScreenUtils {

    public ScreenUtils() {
    }

    /**
     * dp转换为px.
     */
    public static int dpToPx(int dpValue) {
        // applyDimension multiplies by density and the cast truncates: at density 2.75, 10 dp is
        // 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getDisplayMetrics());
    }

    /**
     * px转换为dp.
     */
    public static int pxToDp(int pxValue) {
        // Integer division also truncates: 100 px at density 3 gives 33.
        return (int) (pxValue / getDisplayMetrics().density);
    }

    /**
     * covert sp to px
     */
    public static int spToPx(int spValue) {
        // Uses scaledDensity, which includes the user's font scale, so results change with
        // font-size settings.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getDisplayMetrics());
    }

    /**
     * covert px to sp
     */
    public static int pxToSp(int pxValue) {
        return (int) (pxValue / getDisplayMetrics().scaledDensity);
    }

    /**
     * 获得屏幕分辨率
     */
    public static int[] getScreenSize() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    /**
     * 获得DecorView的大小
     */
    public static int[] getDecorViewSize(AppCompatActivity activity) {
        // getWidth and getHeight stay 0 until the decor view has been laid out.
        View rootView = activity.getWindow().getDecorView();
        return new int[]{rootView.getWidth(), rootView.getHeight()};
    }

    /**
     * 获得状态栏的高度
     */
    public static int getStatusBarHeight() {
        Resources resources = App.getAppContext().getResources();
        // The status bar height is looked up by its framework resource name, since no public
        // constant exposes it.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resId);
    }

    /**
     * 获得NavigationBar的高度
     */
    public static int getNavigationBarHeight() {
        Resources resources = App.getAppContext().getResources();
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the resource is missing or hasNavigationBar says the device shows none.
        return resId > 0 && hasNavigationBar() ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * 检查是否有NavigationBar
     */
    private static boolean hasNavigationBar() {
        Resources resources = App.getAppContext().getResources();
        // Starts from the framework's config value, then the qemu.hw.mainkeys property can
        // override it: 1 forces false, 0 forces true, anything else keeps the config value.
        int resId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = resId > 0 && resources.getBoolean(resId);
        try {
            // SystemProperties is reached by reflection; any exception is swallowed and the config
            // value stands.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            String navBarOverride = (String) method.invoke(clazz, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }


    //====================================Helper========================================================


    /**
     * 获取 DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics() {
        // Every conversion above goes through this, so all use the application context's current
        // metrics.
        return App.getAppContext().getResources().getDisplayMetrics();
    }
}
