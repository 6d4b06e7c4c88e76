package com.dalbero.brush.app.utils

import com.dalbero.brush.app.data.protocol.ProfileOrder
import com.dalbero.brush.app.data.protocol.ProfileSensorWeekData
import com.dalbero.brush.provider.sp.SharedPreferencesHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The home screen's profile order, kept across starts in SharedPreferencesHelper.profileOrderList
 * as a JSON list of ProfileOrder (profile id and its index).
 */
object ReorderUtils {

    /** The stored order, or null when none has been stored yet. */
    fun loadOrderList(): List<ProfileOrder>? {
        val json = SharedPreferencesHelper.profileOrderList
        if (json.isEmpty()) return null
        return Gson().fromJson<List<ProfileOrder>>(json, object : TypeToken<List<ProfileOrder>>() {}.type)
    }

    /** Stores each profile's id with its index. */
    fun setOrderList(list: List<ProfileSensorWeekData>) {
        SharedPreferencesHelper.profileOrderList =
            Gson().toJson(list.map { ProfileOrder(it.profileData.profileId, it.index) })
    }
}
