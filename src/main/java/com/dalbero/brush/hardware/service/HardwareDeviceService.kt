package com.dalbero.brush.hardware.service

import com.dalbero.brush.hardware.data.protocol.FoundDevice

import io.reactivex.Observable

interface HardwareDeviceService {

    /**
     * Scan Hub being advertised
     */
    fun scanHub() : Observable<FoundDevice>

    /**
     * Connect to Hub via BLE and setup Wi-Fi connection
     */
    fun setUpHub(wifiSSID: String, wifiPassword: String): Observable<String>

    /**
     * Call only after setUpHub, which creates the connection this closes.
     */
    fun disconnect()

    /**
     * Scan Tag being advertised
     */
    fun scanTag() : Observable<FoundDevice>

}
