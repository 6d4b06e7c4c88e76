package com.dalbero.brush.hardware.exception

/**
 * Why a BLE scan could not run, as the set-up screens tell the user.
 */
enum class ScanBleExceptionType {
    BLUETOOTH_CANNOT_START,
    BLUETOOTH_NOT_ENABLED,
    BLUETOOTH_NOT_AVAILABLE,
    LOCATION_PERMISSION_NOT_GRANTED,
    LOCATION_SERVICES_NOT_ENABLED,
    SCAN_FAILED,
    UNKNOWN
}
