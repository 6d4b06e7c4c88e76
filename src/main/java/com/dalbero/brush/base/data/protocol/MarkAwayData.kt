/*
 * Wraps a ProfileData with a mutable check flag that starts out false.
 */
package com.dalbero.brush.base.data.protocol

data class MarkAwayData(
    val profileData: ProfileData,
    var isCheck: Boolean = false
)
