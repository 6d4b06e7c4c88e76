/*
 * Holds eight separate show flags, one for each inner or outer, top or bottom, left or right
 * position.
 */
package com.dalbero.brush.app.data.protocol

/**
 * Every flag starts false, so a default instance has all positions off.
 */
data class ImproveArea(
    var isShowInTopRight: Boolean = false,
    var isShowInBottomRight: Boolean = false,
    var isShowInTopLeft: Boolean = false,
    var isShowInBottomLeft: Boolean = false,
    var isShowOutTopRight: Boolean = false,
    var isShowOutBottomRight: Boolean = false,
    var isShowOutTopLeft: Boolean = false,
    var isShowOutBottomLeft: Boolean = false,
)
