package com.dalbero.brush.hardware.ble

/**
 * The extras of a BleService intent, each keyed by its name: the request type and its parameter.
 */
enum class BleRequestDataType {
    BLE_REQUEST_TYPE, BLE_REQUEST_PARAMETER
}
