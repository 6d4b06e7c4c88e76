/*
 * Mutable device record. It defaults to an empty address, an rssi of 0 and SENSOR, and its product
 * id, year-week and extra info fields stay null until set.
 */
package com.dalbero.brush.hardware.data.protocol

import com.dalbero.brush.base.data.protocol.DeviceType

data class FoundDevice(
    var macAddress: String = "",
    var rssi: Int = 0,
    var deviceType: DeviceType = DeviceType.SENSOR,
    var tagName: String = "",
    var productId: String? = null,
    var yyww: String? = null,
    var additionalInfo: String? = null
)
