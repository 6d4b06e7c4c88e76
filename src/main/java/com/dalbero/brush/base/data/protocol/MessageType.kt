package com.dalbero.brush.base.data.protocol

/**
 * The backend sends a message's type as this enum's ordinal.
 */
enum class MessageType {
    SYSTEM_TO_CUSTOMER
}
