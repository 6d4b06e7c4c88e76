/*
 * Groups one profile with optional sensor and weekly activity data and a position index.
 */
package com.dalbero.brush.app.data.protocol

import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.WeekActivityData

/**
 * Only profileData is required; the other data defaults to null and index to zero.
 */
data class ProfileSensorWeekData(
    var profileData: ProfileData,
    var sensorData: SensorData? = null,
    var weekActivityData: WeekActivityData? = null,
    var index: Int = 0,
)
