package com.dalbero.brush.base.data.protocol

/**
 * Parcelled by ordinal (ProfileData), so the order stays.
 */
enum class ToothBrushType {
    UNKNOWN, MANUAL, ELECTRIC
}
