package com.dalbero.brush.base.utils

import android.content.Context
import android.net.wifi.WifiManager
import com.dalbero.brush.base.common.BaseApplication
import java.util.UUID
import timber.log.Timber

object MobileUtils {
    fun getUuid(): String {
        val macAddr = getMacAddress()
        // Name-based UUID, so the same MAC always yields the same UUID. The assertion throws if no
        // address is available.
        val uuid = UUID.nameUUIDFromBytes(macAddr!!.toByteArray(Charsets.UTF_8)).toString()
        Timber.d("getUuid: $uuid")
        return uuid
    }

    fun getMacAddress(): String? {
        val wifiManager = BaseApplication.context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        if (!wifiManager.isWifiEnabled) {
            //WIFI is not opened, you need to turn on WIFI and turn off
            wifiManager.isWifiEnabled = true
            wifiManager.isWifiEnabled = false
        }
        return wifiInfo?.macAddress
    }

}
