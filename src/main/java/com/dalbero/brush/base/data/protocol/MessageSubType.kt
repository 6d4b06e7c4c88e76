package com.dalbero.brush.base.data.protocol

/**
 * The backend sends a message's subtype as this enum's ordinal; ACTIVITYREADY announces a finished
 * brushing, whose record the message's extra (BrushActivityExtra) names.
 */
enum class MessageSubType {
    MESSAGE_SUBTYPE_ACTIVITYREADY
}
