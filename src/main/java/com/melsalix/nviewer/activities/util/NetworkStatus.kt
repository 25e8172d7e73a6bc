/*
 * Returns true only if the active network has Wi-Fi transport. It returns false when there is no
 * connectivity service, no active network or no capabilities.
 */
package com.melsalix.nviewer.activities.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkStatus {
    companion object {
        fun isWifiConnected(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            return cm?.getNetworkCapabilities(cm.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        }
    }
}
