/*
 * Holds a Wi-Fi network's SSID, password and two signal level values.
 */
package com.dalbero.brush.base.data.protocol

data class WifiData(
    var wifiSSID: String = "",
    var level: Int = 0,
    var password: String = "",
    var realLevel: Int = 0
)
