package com.dalbero.brush.base.data.protocol

/**
 * The extra JSON of a finished-brushing message: whose record it is, and when it started.
 */
data class BrushActivityExtra(
    val profileid: String,
    val timestamp: String
)
