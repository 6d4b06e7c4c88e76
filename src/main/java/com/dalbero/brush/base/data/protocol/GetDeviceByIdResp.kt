/*
 * Holds a looked-up device's ids and type; its name defaults to null.
 */
package com.dalbero.brush.base.data.protocol

data class GetDeviceByIdResp(
    val deviceid: String,
    val userid: String,
    val devicetype: String,
    val devicename: String? = null
)
