/*
 * Holds three mutable, non-null string ids: user, profile and device.
 */
package com.dalbero.brush.base.data.protocol

data class RemoteBind(
    var userid: String,
    var profileid: String,
    var deviceid: String
)
