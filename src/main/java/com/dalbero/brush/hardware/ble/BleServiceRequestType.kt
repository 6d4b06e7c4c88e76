package com.dalbero.brush.hardware.ble

/**
 * What SetUpHubActivity asks BleService to do: connect to the hub (parameter: its MAC address),
 * send the F2 Wi-Fi command (parameter: the request bytes), disconnect, or drop everything and stop.
 */
enum class BleServiceRequestType {
    CONNECT, F2_COMMAND, DISCONNECT, RESET
}
