/*
 * Holds app-wide, in-memory lists of hubs, sensors, profiles, week activity, sessions and
 * providers, so screens can share data that was already fetched. MockData fills the hub and sensor
 * lists, and clearLocalCache empties all seven at once.
 */
package com.dalbero.brush.provider.cache

import com.dalbero.brush.base.data.protocol.HubData
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.ProviderData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.SessionData
import com.dalbero.brush.base.data.protocol.WeekActivityData

object GlobalCache {

    var cacheHubList: List<HubData>? = null
    var cacheSensorList: List<SensorData>? = null
    var cacheProfileList: List<ProfileData>? = null
    var cacheWeekActivityList: List<WeekActivityData>? = null
    var cacheSessionList: List<SessionData>? = null
    var cacheProviderList: List<ProviderData>? = null
    var cacheBindProviderList: List<ProviderData>? = null

    /**
     * Returns false both when no hub list is cached (null) and when no hub's id equals deviceId;
     * the == true turns the nullable result into a plain Boolean.
     */
    fun containsHub(deviceId: String): Boolean {
        return cacheHubList?.any { it.id == deviceId } == true
    }

    fun containsSensor(deviceId: String): Boolean {
        return cacheSensorList?.any { it.id == deviceId } == true
    }

    fun clearLocalCache() {
        cacheHubList = null
        cacheSensorList = null
        cacheProfileList = null
        cacheWeekActivityList = null
        cacheSessionList = null
        cacheProviderList = null
        cacheBindProviderList = null
    }

}
