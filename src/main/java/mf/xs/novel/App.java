/*
 * Application subclass whose start keeps the application context in a static field for
 * getAppContext. It records the first-open time in preferences once, then stores APP_OPEN_DAY_OK,
 * which says whether enough whole days have passed for ads. Last, it asks OnlineConfig to load the
 * remote config.
 */
package mf.xs.novel;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.TimeUnit;

import mf.xs.kkg.utils.OnlineConfig;
import mf.xs.kkg.utils.PreferenceHelper;

public class App extends Application {

    //第一次打开应用的时间
    private static final String KEY_FIRST_OPEN_TIME = "FIRST_OPEN_TIME";
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        long firstOpenTime = prefs.getLong(KEY_FIRST_OPEN_TIME, 0);
        // A stored 0 means no first-open time is known yet, so this launch becomes day 0.
        if (firstOpenTime == 0) {
            firstOpenTime = System.currentTimeMillis();
            prefs.putLong(KEY_FIRST_OPEN_TIME, firstOpenTime);
        }
        // 使用天数达到广告天数后才开启广告
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - firstOpenTime);
        // toDays truncates, so a first open 2.5 days ago gives 2; against a threshold of 3 the
        // flag is false. The threshold is read before this launch's remote load is started.
        prefs.putBoolean("APP_OPEN_DAY_OK", days >= OnlineConfig.getInstance().getAdOpenDate());
        OnlineConfig.getInstance().loadRemoteConfig();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
