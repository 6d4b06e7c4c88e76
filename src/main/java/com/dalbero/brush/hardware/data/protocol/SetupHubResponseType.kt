package com.dalbero.brush.hardware.data.protocol

/**
 * The result byte of the hub's F2 reply: OK (0), the hub could not join the Wi-Fi (1), the hub
 * could not read the request (2); UNKNOWN for any other or a malformed reply.
 */
enum class SetupHubResponseType(val code: Int) {
    OK(0), WIFI_ERROR(1), REQUEST_ERROR(2), UNKNOWN(-1)
}
