/*
 * Pairs required sensor data with an optional profile, which is null when none is attached.
 */
package com.dalbero.brush.hardware.data.protocol

import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.SensorData

data class SensorProfileData(
    var sensorData: SensorData,
    var profileData: ProfileData? = null,
)
