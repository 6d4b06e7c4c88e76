/*
 * Holds one record of brushing activity values (eight quadrant measurements, lengths, start/end, a
 * verdict, scores, counters, engagement values with their limits, and tips). Every field is
 * nullable and defaults to null, so a partly filled record is valid, and a missing value reads as
 * null rather than zero or an empty string.
 */
package com.dalbero.brush.base.data.protocol

/**
 * Because every parameter has a default, callers can set any subset by name. The generated equals
 * and hashCode compare all fields, so two records differ if any single score differs; the
 * engagement list is compared element by element, and copy shares that list instead of duplicating
 * it.
 */
data class RemoteActivityInfo(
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
    val end: Int? = null,
    val verdict: String? = null,
    val circular: Double? = null,
    val updown: Double? = null,
    val leftright: Double? = null,
    val objecttype: String? = null,

    val activescore: Double? = null,
    val consistencyscore: Double? = null,
    val movementscore: Double? = null,
    val efficiencyscore: Double? = null,
    val quadrantscore: Double? = null,

    val ticktimer: Long? = null,
    val sessioncounter: Long? = null,
    val quadrantColor: String? = null,

    val engagement: List<Int>? = null,
    val engagement_sliding_window_sz: Int? = null,
    val engagement_red_upper_lmt: Int? = null,
    val engagement_yellow_upper_lmt: Int? = null,
    val engagement_green_lmt1: Int? = null,
    val engagement_green_lmt2: Int? = null,
    val engagement_green_upper_lmt: Int? = null,


    val tip_duration: String? = null,
    val tip_movement: String? = null,
    val tip_engagement: String? = null,
    val tip_area: String? = null
)
