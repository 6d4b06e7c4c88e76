package com.dalbero.brush.hardware.data.protocol

/**
 * The Wi-Fi reason byte of the hub's F2 reply, NONE when the hub joined the network.
 */
enum class WifiErrorResponseType(val code: Int) {
    NONE(0), AUTH_FAIL(1), HANDSHAKE_TIMEOUT(2), NO_AP_FOUND(3), CONNECTION_FAIL(4), UNKNOWN(-1)
}
