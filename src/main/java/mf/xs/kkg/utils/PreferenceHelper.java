/*
 * Wraps one SharedPreferences file opened through App's context and a single Editor shared by
 * every writer. Each put method stages one value and commits synchronously, so the write reaches
 * disk before returning and blocks the calling thread. Getters return the supplied default, or an
 * empty string for getString, when a key is absent. getInstance builds the helper lazily on first
 * use.
 */
package mf.xs.kkg.utils;

import android.content.Context;
import android.content.SharedPreferences;

import mf.xs.novel.App;

public class PreferenceHelper {

    //是否为登录
    public static final String KEY_IS_LOGIN = "is_login";
    //这次进入是否是第一次阅读
    public static final String KEY_FIRST_ENTER_READ = "first_enter_read";
    //阅读广场是否使用上次进入的性别频道
    public static final String KEY_IS_STORE_ENTER_SEX = "is_store_enter_sex";
    //书架当前模式
    public static final String KEY_BOOK_SHELF_MODEL = "BookShelfModel";
    public static final String KEY_APP_ENTER_TYPE = "AppEnterType";
    // 是不是 sos图标隐藏
    public static final String KEY_SOS_HIDE = "SOS_HIDE";

    /**
     * Name of the preferences file; renaming it leaves values saved under the old name unread.
     */
    private static final String PREF_NAME = "AllFreeFastNovels";
    private static PreferenceHelper instance;
    private SharedPreferences prefs;
    /**
     * Reused for every write; each commit applies whatever the editor has staged at that moment.
     */
    private SharedPreferences.Editor editor;

    private PreferenceHelper() {
        // MODE_MULTI_PROCESS asks Android to reload the file when another process has changed it.
        prefs = App.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        // An absent key yields an empty string, never null, which OnlineConfig relies on when
        // comparing with "".
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public Long getLong(String key, long defaultValue) {
        // The primitive read is autoboxed into a Long for the caller.
        return prefs.getLong(key, defaultValue);
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

}
