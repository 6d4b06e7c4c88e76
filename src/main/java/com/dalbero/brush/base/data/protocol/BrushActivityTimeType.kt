package com.dalbero.brush.base.data.protocol

/**
 * A bar's colour in the brushing bar charts, kept as its ordinal in the entry's data.
 */
enum class BrushActivityTimeType {
    GREEN, RED, GREY
}
