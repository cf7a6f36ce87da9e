/*
 * Answers connectivity questions from ConnectivityManager's active network. The first three
 * methods reach the manager through App's application context, while isWifiConnected uses the
 * context the caller passes.
 */
package mf.xs.kkg.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mf.xs.novel.App;

/**
 * 网络相关工具类.
 * 可以获取网络状态,判断是否连接网络和WIFI.
 */
public class NetworkUtils {

    /**
     * 获得当前活跃的网络信息.
     *
     * @return 当前活跃的网络信息,没有时返回null
     */
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) App
                .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, which both checks below turn into false.
        return manager.getActiveNetworkInfo();
    }

    /**
     * 判断当前是否有可用的网络.
     *
     * @return true if there is a network connection, false otherwise
     */
    public static boolean isNetworkAvailable() {
        // isAvailable can be true while a network is still connecting; isNetworkConnected uses the
        // stricter isConnected.
        NetworkInfo info = getActiveNetworkInfo();
        // 网络已经可用
        return info != null && info.isAvailable();
    }

    /**
     * 判断网络是否连接,这里会需要ACCESS_NETWORK_STATE网络权限.
     *
     * @return 如果网络已连接,返回true,否则返回false.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // 网络已连接
        return info != null && info.isConnected();
    }

    /**
     * 判断当前活跃的网络是否为Wifi，这需要ACCESS_NETWORK_STATE权限。
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network yields false; only TYPE_WIFI counts, so mobile or
        // ethernet networks give false.
        if (connectivity != null && connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) return true;
        return false;
    }
}
