/*
 * Seeds GlobalCache with a one-entry hub list and a one-entry sensor list, each replacing any list
 * already cached, so lookups such as containsHub can match a fixed id.
 */
package com.dalbero.brush.provider.cache

import com.dalbero.brush.base.data.protocol.HubData
import com.dalbero.brush.base.data.protocol.SensorData

object MockData {

    fun initMockHubData() {
        val mockHub = HubData().apply {
            id = "246F28D30032"
        }
        GlobalCache.cacheHubList = mutableListOf(mockHub)
    }

    fun initMockSensorData() {
        val mockSensor = SensorData().apply {
            id = "C544CE9C3C7E"
        }
        GlobalCache.cacheSensorList = mutableListOf(mockSensor)
    }
}
