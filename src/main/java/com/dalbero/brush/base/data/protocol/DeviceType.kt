package com.dalbero.brush.base.data.protocol

/**
 * Sent and read by name as the backend's device type.
 */
enum class DeviceType {
    HUB, SENSOR
}
