package com.dalbero.brush.base.data.protocol

/**
 * A tracker style offered in the style grid, and whether it is the chosen one.
 */
data class ChooseSensorStyleData(
    var tagStyle: TagStyle,
    var isSelect: Boolean = false
)
