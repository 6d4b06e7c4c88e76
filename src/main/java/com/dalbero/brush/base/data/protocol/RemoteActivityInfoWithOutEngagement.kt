/*
 * Holds one activity record as nullable values: eight out/in corner values, lengths with start and
 * end, a verdict, three motion values, an object type, five scores, a tick timer, a session
 * counter and a quadrant color.
 */
package com.dalbero.brush.base.data.protocol

/**
 * Every field defaults to null, so any subset can be built or left absent. As a data class,
 * equals, hashCode and copy cover all fields.
 */
data class RemoteActivityInfoWithOutEngagement(
    val out_up_left: Double? = null,
    val out_up_right: Double? = null,
    val out_down_left: Double? = null,
    val out_down_right: Double? = null,

    val in_up_left: Double? = null,
    val in_up_right: Double? = null,
    val in_down_left: Double? = null,
    val in_down_right: Double? = null,

    val loglength: Int? = null,
    val brushinglength: Int? = null,
    val start: Int? = null,
    val end:  Int? = null,
    val verdict: String? = null,

    val circular:  Double? = null,
    val updown:  Double? = null,
    val leftright:  Double? = null,
    val objecttype:  String? = null,

    val activescore:  Double? = null,
    val consistencyscore:  Double? = null,
    val movementscore:  Double? = null,
    val efficiencyscore:  Double? = null,
    val quadrantscore:  Double? = null,
    val ticktimer: Long? = null,
    val sessioncounter: Long? = null,
    val quadrantColor: String? = null


)
