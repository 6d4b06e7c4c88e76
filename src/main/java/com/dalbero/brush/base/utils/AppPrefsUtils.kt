package com.dalbero.brush.base.utils

import android.content.Context
import android.content.SharedPreferences
import com.dalbero.brush.base.common.BaseApplication

/**
 * One shared editor is reused by every put, remove and clear, and each apply() updates memory at
 * once and writes to disk later.
 */
object AppPrefsUtils {

    private val sp: SharedPreferences
    private val ed: SharedPreferences.Editor

    init {
        // All keys live in one private file, so clear() wipes every value stored through this
        // object.
        sp = BaseApplication.context.getSharedPreferences("Dalbero_Android", Context.MODE_PRIVATE)
        ed = sp.edit()
    }

    /**
     * Writes the boolean with given key+value into the preferences
     */
    fun putBoolean(key: String, value: Boolean) {
        ed.putBoolean(key, value)
        ed.apply()
    }

    /**
     * Reads the value from the preferences
     * @return returns false if the value for the given key does not exists
     */
    fun getBoolean(key: String): Boolean {
        return sp.getBoolean(key, false)
    }

    /**
     * Writes the String with given key+value into the preferences
     */
    fun putString(key: String, value: String) {
        ed.putString(key, value)
        ed.apply()
    }

    /**
     * Reads the value from the preferences
     * @return returns "" if the value for the given key does not exists
     */
    fun getString(key: String): String {
        // The non-null default keeps absent keys from producing null, so the assertion holds for
        // any value stored by putString.
        return sp.getString(key, "")!!
    }

    /**
     * Writes the int with given key+value into the preferences
     */
    fun putInt(key: String, value: Int) {
        ed.putInt(key, value)
        ed.apply()
    }

    /**
     * Reads the value from the preferences
     * @return returns 0 if the value for the given key does not exists
     */
    fun getInt(key: String): Int {
        return sp.getInt(key, 0)
    }

    /**
     * Writes the long with given key+value into the preferences
     */
    fun putLong(key: String, value: Long) {
        ed.putLong(key, value)
        ed.apply()
    }

    /**
     * Reads the value from the preferences
     * @return returns 0 if the value for the given key does not exists
     */
    fun getLong(key: String): Long {
        return sp.getLong(key, 0)
    }

    /**
     * Adds the given strings to the Set<String> stored under the given key
     */
    fun putStringSet(key: String, set: Set<String>) {
        // The set from getStringSet must not be modified, so it is copied first. Stored strings
        // are merged, never dropped; call remove to shrink the set.
        val privateSet = getStringSet(key).toMutableSet()
        privateSet.addAll(set)
        ed.putStringSet(key, privateSet)
        ed.apply()
    }

    /**
     * Reads the value from the preferences
     * @return returns an empty set if the value for the given key does not exists
     */
    fun getStringSet(key: String): Set<String> {
        return sp.getStringSet(key, setOf())!!
    }

    /**
     * @return Returns `true` if the preferences contains the value for the given key,
     * `false` otherwise
     */
    fun contains(key: String): Boolean {
        // The getters return false, 0 or "" for a missing key, so use this to tell a stored
        // default from an absent one.
        return sp.contains(key)
    }

    /**
     * Deletes the value with given key from the preferences
     */
    fun remove(key: String) {
        ed.remove(key)
        ed.apply()
    }

    fun clear() {
        ed.clear()
        ed.apply()
    }

}
