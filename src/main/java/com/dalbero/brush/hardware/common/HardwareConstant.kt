/*
 * Compile-time constants for the hardware: BLE UUIDs, field positions and tag values for reading
 * device data, the command header, and keys and codes for passing data between screens.
 */
package com.dalbero.brush.hardware.common

object HardwareConstant {
    const val TAG_COLOR_INDEX = 30
    const val BLE_UUID_SERVICE = "B0F50200-C788-5791-8533-0D22318D5C56"
    const val BLE_UUID_READ_CHARACTERISTIC = "B0F50202-C788-5791-8533-0D22318D5C56"
    const val BLE_UUID_WRITE_CHARACTERISTIC = "B0F50201-C788-5791-8533-0D22318D5C56"
    /**
     * 00002902-0000-1000-8000-00805f9b34fb is the standard Bluetooth Client Characteristic
     * Configuration Descriptor, which is written to turn on notifications for a characteristic.
     */
    const val BLE_UUID_NOTIFY_CHAR = "00002902-0000-1000-8000-00805f9b34fb"

    const val COMPANY_ID = "BF00"
    /**
     * The value at this position tells tag formats "00" and "01" apart from a hub, "10".
     */
    const val PROTOCOL_ID_INDEX = 9
    const val PROTOCOL_ID_TAG_V0 = "00"
    const val PROTOCOL_ID_TAG_V1 = "01"
    const val PROTOCOL_ID_HUB = "10"
    const val COMPANY_ID_LOW_BYTE_INDEX = 6
    const val COMPANY_ID_HIGH_BYTE_INDEX = 5

    /**
     * CMD_PREFIX is the text form of CMD_ID followed by CMD_RESERVE_BYTE: 0xF2 gives "F2" and 0x00
     * gives "00". Keep all three in step if either byte changes.
     */
    const val CMD_PREFIX = "F200"
    const val CMD_ID = 0xF2
    const val CMD_RESERVE_BYTE = 0x00

    const val TRACKER_PRODUCT_ID_INDEX = 23
    const val TRACKER_YYWW_FIRST_INDEX = 24

    const val HUB_PRODUCT_ID_INDEX = 18
    /**
     * The hub year-week field sits between the product id at 18 and the additional info at 21, so
     * it uses positions 19 and 20.
     */
    const val HUB_YYWW_FIRST_INDEX = 19
    const val HUB_ADDITIONAL_INFO_FIRST_INDEX = 21

    const val HUB_FORMAT_LENGTH_15 = 21
    const val HUB_FORMAT_LENGTH_INDEX = 3

    const val DEVICE_PRO = "PRO"

    // intent extra
    const val INTENT_IS_FROM_SETTINGS = "from_settings"
    const val INTENT_SENSOR = "sensor"
    const val INTENT_PROFILE = "profile"
    const val INTENT_HUB = "hub"
    const val INTENT_SETUP_STATUS = "setup_status"
    const val INTENT_WIFI_NAME = "wifi_name"
    const val INTENT_WIFI_PASSWORD = "wifi_password"
    const val INTENT_QR_CODE_SKU = "qr_code_sku"
    const val INTENT_IS_ALLOW_DELETE = "isAllowDelete"
    const val INTENT_IS_ALLOW_UNLINK = "isAllowUnlink"
    const val INTENT_PROVIDER_DATA = "provider"

    // request code
    const val INTENT_REQUEST_SET_UP_HUB = 0
    const val INTENT_REQUEST_SET_UP_TAG = 1
    const val INTENT_REQUEST_MANAGE_TRACKER = 2
    const val INTENT_REQUEST_EDIT_PROFILE = 3
    const val INTENT_REQUEST_SEARCH_DOCTOR = 4


    // result code
    const val INTENT_RESULT_SETUP_SUCCESS = 100
    /**
     * Result codes start at 100, so they never collide with the request codes 0 to 4 above.
     */
    const val INTENT_RESULT_SETUP_FAIL = 101
    const val INTENT_RESULT_TRACKER_STYLE_CHANGED = 102
    const val INTENT_RESULT_SEARCH_DOCTOR_SUCCESS = 103
    const val INTENT_RESULT_TRACK_OWNER_CHANGED = 104
    const val INTENT_RESULT_TRACK_OWNER_ADDED = 105
}
