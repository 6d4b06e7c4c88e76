package com.dalbero.brush.hardware.service.mapper

import com.dalbero.brush.base.data.protocol.DeviceType
import com.dalbero.brush.base.utils.DeviceUtils
import com.dalbero.brush.hardware.ble.TagRange
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.data.protocol.FoundDevice
import com.dalbero.brush.hardware.data.protocol.SetupHubResponse
import com.dalbero.brush.hardware.data.protocol.SetupHubResponseType
import com.dalbero.brush.hardware.data.protocol.WifiErrorResponseType
import com.dalbero.brush.hardware.exception.ScanBleExceptionType
import com.polidea.rxandroidble2.exceptions.BleScanException
import com.polidea.rxandroidble2.scan.ScanResult

import kotlin.math.pow

/**
 * What the hub and the tags say over BLE, and what the app says to the hub.
 *
 * Advertisement (scan record bytes): [0..2] flags, [3] length of the manufacturer data structure,
 * [4] its type 0xFF, [5][6] company id (high, low), [9] protocol id; a hub then has its product
 * id at [18], yyww at [19..20] and, in the 0x15-long format, additional info at [21..24]; a tag
 * has its product id at [23] and yyww at [24..25]. A tag's name (PRO for a Pro tag) is its
 * advertised device name.
 *
 * F2 request (written in 20-byte pieces): F2 00, the length of the rest (2 bytes, big-endian),
 * then SSID, password and e-mail, each as a length byte and its UTF-8 bytes.
 * F2 reply (notified): F2 00, the result (SetupHubResponseType), the Wi-Fi reason
 * (WifiErrorResponseType).
 */
object DeviceMapper {

    /** The signal of a tag one metre away, in dBm; ranges follow the free-space estimate. */
    private const val RSSI_AT_ONE_METER = -59

    private fun hex(bytes: ByteArray, from: Int, count: Int = 1): String =
        DeviceUtils.bytesToHex(bytes.copyOfRange(from, from + count)).uppercase()

    private fun protocolId(bytes: ByteArray, minSize: Int): String? {
        if (bytes.size < minSize) return null
        val companyId = hex(bytes, HardwareConstant.COMPANY_ID_HIGH_BYTE_INDEX) +
                hex(bytes, HardwareConstant.COMPANY_ID_LOW_BYTE_INDEX)
        if (companyId != HardwareConstant.COMPANY_ID) return null
        return hex(bytes, HardwareConstant.PROTOCOL_ID_INDEX)
    }

    fun isDalberoHub(bytes: ByteArray): Boolean =
        protocolId(bytes, HardwareConstant.HUB_YYWW_FIRST_INDEX + 2) == HardwareConstant.PROTOCOL_ID_HUB

    fun isDalberoTag(bytes: ByteArray): Boolean =
        protocolId(bytes, HardwareConstant.TRACKER_YYWW_FIRST_INDEX + 2).let {
            it == HardwareConstant.PROTOCOL_ID_TAG_V0 || it == HardwareConstant.PROTOCOL_ID_TAG_V1
        }

    fun mapScanResultToFoundDevice(scanResult: ScanResult): FoundDevice {
        val bytes = scanResult.scanRecord.bytes
        val device = FoundDevice(
            macAddress = scanResult.bleDevice.macAddress,
            rssi = scanResult.rssi,
            tagName = scanResult.scanRecord.deviceName ?: ""
        )
        if (isDalberoHub(bytes)) {
            device.deviceType = DeviceType.HUB
            device.productId = hex(bytes, HardwareConstant.HUB_PRODUCT_ID_INDEX)
            device.yyww = hex(bytes, HardwareConstant.HUB_YYWW_FIRST_INDEX, 2)
            if (bytes[HardwareConstant.HUB_FORMAT_LENGTH_INDEX].toInt() == HardwareConstant.HUB_FORMAT_LENGTH_15 &&
                bytes.size >= HardwareConstant.HUB_ADDITIONAL_INFO_FIRST_INDEX + 4) {
                device.additionalInfo = hex(bytes, HardwareConstant.HUB_ADDITIONAL_INFO_FIRST_INDEX, 4)
            }
        } else if (isDalberoTag(bytes)) {
            device.productId = hex(bytes, HardwareConstant.TRACKER_PRODUCT_ID_INDEX)
            device.yyww = hex(bytes, HardwareConstant.TRACKER_YYWW_FIRST_INDEX, 2)
        }
        return device
    }

    /** "f3:3d:ca:73:f8:15" -> "F33DCA73F815" */
    fun convertMacAddressToDeviceId(macAddress: String): String =
        macAddress.replace(":", "").uppercase()

    fun prepareSetupHubRequest(wifiSSID: String, wifiPassword: String, email: String): ByteArray {
        val body = java.io.ByteArrayOutputStream()
        listOf(wifiSSID, wifiPassword, email).forEach {
            val field = it.toByteArray(Charsets.UTF_8)
            body.write(field.size)
            body.write(field)
        }
        val length = body.size()
        return byteArrayOf(
            HardwareConstant.CMD_ID.toByte(), HardwareConstant.CMD_RESERVE_BYTE.toByte(),
            (length shr 8).toByte(), length.toByte()
        ) + body.toByteArray()
    }

    fun getSetupHubResponse(bytes: ByteArray): SetupHubResponse {
        if (bytes.size < 4 || !DeviceUtils.bytesToHex(bytes).uppercase().startsWith(HardwareConstant.CMD_PREFIX)) {
            return SetupHubResponse(SetupHubResponseType.UNKNOWN, WifiErrorResponseType.UNKNOWN)
        }
        val result = bytes[2].toInt() and 0xFF
        val reason = bytes[3].toInt() and 0xFF
        return SetupHubResponse(
            SetupHubResponseType.values().firstOrNull { it.code == result } ?: SetupHubResponseType.UNKNOWN,
            WifiErrorResponseType.values().firstOrNull { it.code == reason } ?: WifiErrorResponseType.UNKNOWN
        )
    }

    /** A wrong password shows as a refused authentication or as a key handshake that times out. */
    fun isWifiErrorDueToAuthFail(wifiErrorResponseType: WifiErrorResponseType): Boolean =
        wifiErrorResponseType == WifiErrorResponseType.AUTH_FAIL ||
                wifiErrorResponseType == WifiErrorResponseType.HANDSHAKE_TIMEOUT

    fun mapBleScanExceptionToError(reason: Int): ScanBleExceptionType = when (reason) {
        BleScanException.BLUETOOTH_CANNOT_START -> ScanBleExceptionType.BLUETOOTH_CANNOT_START
        BleScanException.BLUETOOTH_DISABLED -> ScanBleExceptionType.BLUETOOTH_NOT_ENABLED
        BleScanException.BLUETOOTH_NOT_AVAILABLE -> ScanBleExceptionType.BLUETOOTH_NOT_AVAILABLE
        BleScanException.LOCATION_PERMISSION_MISSING -> ScanBleExceptionType.LOCATION_PERMISSION_NOT_GRANTED
        BleScanException.LOCATION_SERVICES_DISABLED -> ScanBleExceptionType.LOCATION_SERVICES_NOT_ENABLED
        in BleScanException.SCAN_FAILED_ALREADY_STARTED..BleScanException.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES,
        BleScanException.UNDOCUMENTED_SCAN_THROTTLE -> ScanBleExceptionType.SCAN_FAILED
        else -> ScanBleExceptionType.UNKNOWN
    }

    /**
     * The hub reports the signal it hears from a tag (dBm, as text). Distance by free-space loss:
     * -69 dBm is about 3 m, -73 about 5 m, -76 about 7 m. An unreadable value counts as far.
     */
    fun getTagRange(advertisingPower: String): TagRange {
        val rssi = advertisingPower.trim().toDoubleOrNull() ?: return TagRange.RANGE_METER_7_TO_INFINITY
        val meters = 10.0.pow((RSSI_AT_ONE_METER - rssi) / 20.0)
        return when {
            meters < 3 -> TagRange.RANGE_METER_0_TO_3
            meters < 5 -> TagRange.RANGE_METER_3_TO_5
            meters < 7 -> TagRange.RANGE_METER_5_TO_7
            else -> TagRange.RANGE_METER_7_TO_INFINITY
        }
    }
}
