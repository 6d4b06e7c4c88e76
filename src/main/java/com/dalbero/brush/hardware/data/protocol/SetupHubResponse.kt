/*
 * Pairs a hub setup result type with a Wi-Fi error type, and both are required.
 */
package com.dalbero.brush.hardware.data.protocol

data class SetupHubResponse(
    val responseType: SetupHubResponseType,
    val wifiErrorResponseType: WifiErrorResponseType
)
