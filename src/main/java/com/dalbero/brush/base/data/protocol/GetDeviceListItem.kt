/*
 * Describes one device in a list, with optional battery, temperature, alarm, notification and
 * firmware fields.
 */
package com.dalbero.brush.base.data.protocol

/**
 * Only the ids, type and two timestamps are non-null; every other field may be null but has no
 * default, so a direct constructor call must pass each one. productid alone is var and can be
 * reassigned.
 */
data class GetDeviceListItem(
    val deviceid: String,
    val devicetype: DeviceType,
    val devicename: String?,
    val devicedecoration: String?,
    val userid: String,
    val createdtime: String,
    val lastupdatedtime: String,
    val devicecolorinhex: String?,
    val battery: String?,
    val batterypercentage: Double?,
    val temperatureinc: Int?,
    val temperatureoffset: Int?,
    val shakecounter: Int?,
    var productid: String?,
    val orderpercentage: Double?,
    val notification: Boolean?,
    val perconsumptionnotification: Boolean?,
    val idlenotification: Boolean?,
    val alarmamfullhour: Long?,
    val alarmpmfullhour: Long?,
    val profileid: String?,
    val seensensors:List<HubSeenSensorItem>?,
    val fwversion: String?,
    val hardwareversion: String?,
)
