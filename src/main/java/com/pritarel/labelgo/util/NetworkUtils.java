/*
 * Reports whether the device currently has an active, connected network, as seen by
 * ConnectivityManager; a missing service counts as offline.
 */
package com.pritarel.labelgo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @Description : 网络状态工具类
 * @Project : LabelGo
 * @Package : com.pritarel.labelgo.util
 * @FileName :  NetworkUtils.java
 */
public class NetworkUtils {

    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network returns null, which counts as offline, and a network that is only
        // connecting is not yet connected.
        return info != null && info.isConnected();
    }
}
