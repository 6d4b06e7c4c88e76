/*
 * Carries the fields of a device registration request. Only deviceid, userid and devicetype must
 * be given, and every other field defaults to null.
 */
package com.dalbero.brush.base.data.protocol

/**
 * The last seven fields are var, so they can be set after the request is built. The rest are fixed
 * at construction.
 */
data class RegisterDeviceReq constructor(
    val deviceid: String,
    val userid: String,
    val devicetype: String,
    val devicedecoration: String? = null,
    val devicename: String? = null,
    val devicecolorinhex: Int? = null,
    val orderpercentage: Double? = null,
    val alarmamfullhour: Long? = null,
    val alarmpmfullhour: Long? = null,
    var notification: Boolean? = null,
    var perconsumptionnotification: Boolean? = null,
    var idlenotification: Boolean? = null,
    var temperatureoffset: Int? = null,
    var hardwareversion: String? = null,
    var yyww: String? = null,
    var additionalinfo: String? = null
)
