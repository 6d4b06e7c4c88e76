/*
 * Holds one ongoing session's counters and completion flag; every field is required and none is
 * nullable.
 */
package com.dalbero.brush.base.data.protocol

data class GetOnGoingSessionListItem(
    val userid: String,
    val deviceid: String,
    val sessioncounter: Long,
    val issessioncomplete: Boolean,
    val activitycounter: Int,
    val productdepletingservingcount: Long,
    val createdtime: String
)
