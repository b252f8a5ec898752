package com.mivovo.recruiter.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /**
     * True only when the active network is connected; a network still connecting counts as none.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }
}
