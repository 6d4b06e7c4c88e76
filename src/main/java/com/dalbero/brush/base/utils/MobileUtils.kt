package com.dalbero.brush.base.utils

import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings
import com.dalbero.brush.base.common.BaseApplication
import java.util.UUID
import timber.log.Timber

object MobileUtils {
    fun getUuid(): String {
        // Android hides the MAC address (every device reports 02:00:00:00:00:00), so the device's
        // ANDROID_ID names it. Name-based UUID, so the same ID always yields the same UUID.
        val androidId = Settings.Secure.getString(BaseApplication.context.contentResolver, Settings.Secure.ANDROID_ID)
        val uuid = UUID.nameUUIDFromBytes(androidId.toByteArray(Charsets.UTF_8)).toString()
        Timber.d("getUuid: $uuid")
        return uuid
    }

    fun getMacAddress(): String? {
        val wifiManager = BaseApplication.context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (!wifiManager.isWifiEnabled) {
            //WIFI is not opened, you need to turn on WIFI and turn off
            wifiManager.isWifiEnabled = true
            wifiManager.isWifiEnabled = false
        }
        val wifiInfo = wifiManager.connectionInfo
        return wifiInfo?.macAddress
    }

}
