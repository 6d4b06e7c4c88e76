package com.dalbero.brush.base.utils

import android.content.Context
import android.net.ConnectivityManager
import com.dalbero.brush.base.common.BaseApplication

object NetWorkUtils {

    @Suppress("DEPRECATION")
    fun isNetWorkAvailable(): Boolean {
        val manager = BaseApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
