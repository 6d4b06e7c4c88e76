package com.dalbero.brush.hardware.ble

/**
 * How far a tag is from the hub that sees it, nearest first; screens store the ordinal.
 */
enum class TagRange {
    RANGE_METER_0_TO_3, RANGE_METER_3_TO_5, RANGE_METER_5_TO_7, RANGE_METER_7_TO_INFINITY
}
