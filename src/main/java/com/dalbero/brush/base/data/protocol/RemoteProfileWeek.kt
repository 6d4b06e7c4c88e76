/*
 * Describes one profile's week: index, UTC start and end strings, goal, whether it was met, and
 * activities; only profileid is required.
 */
package com.dalbero.brush.base.data.protocol

data class RemoteProfileWeek(
    val profileid: String,
    val week: Int? = null,
    val weekstarttimeutc: String? = null,
    val weekendtimeutc: String? = null,
    val goal: RemoteGoal? = null,
    val meetgoal: Boolean? = null,
    val activities: List<RemoteActivity>? = null,
    val vacations: String? = null,
)
