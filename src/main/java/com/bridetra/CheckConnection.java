/*
 * Asks ConnectivityManager whether the device has an active network that is connected or
 * connecting.
 */
package com.bridetra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnection {

    /**
     * True when the device has a connected (or connecting) network.
     */
    public static boolean isConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, the device is reported as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which also reads as
        // offline.
        return info != null && info.isConnectedOrConnecting();
    }
}
