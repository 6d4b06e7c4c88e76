/*
 * Exposes the user's account fields, tokens, profile order and the update and rate timestamps as
 * properties stored through AppPrefsUtils under the ProviderConstant keys. No value is held in
 * memory: each get reads storage and each set writes it, so every caller sees a change at once.
 * The exist checks and the first-rate-check flag let callers tell a stored value from one that was
 * never saved.
 */
package com.dalbero.brush.provider.sp

import com.dalbero.brush.base.utils.AppPrefsUtils
import com.dalbero.brush.provider.common.ProviderConstant.SP_KEY_IS_FIRST_TIME_CHECK_RATE_DID
import com.dalbero.brush.provider.common.ProviderConstant.SP_KEY_RATE_TIMESTAMP
import com.dalbero.brush.provider.common.ProviderConstant.SP_KEY_UPDATE_TIMESTAMP
import com.dalbero.brush.provider.common.ProviderConstant.SP_KEY_USER_EMAIL
import com.dalbero.brush.provider.common.ProviderConstant.SP_KEY_USER_ID
import com.dalbero.brush.provider.common.ProviderConstant.SP_KEY_USER_ID_TOKEN
import com.dalbero.brush.provider.common.ProviderConstant.SP_KEY_USER_NEED_CONFIRM_SIGN_UP
import com.dalbero.brush.provider.common.ProviderConstant.SP_KEY_USER_PHONE_NUMBER
import com.dalbero.brush.provider.common.ProviderConstant.SP_KEY_USER_PROFILE_ORDER_LIST
import com.dalbero.brush.provider.common.ProviderConstant.SP_KEY_USER_REFRESH_TOKEN

object SharedPreferencesHelper {

    var userEmail: String
        get() = AppPrefsUtils.getString(SP_KEY_USER_EMAIL)
        set(email) = AppPrefsUtils.putString(SP_KEY_USER_EMAIL, email)

    var userPhoneNumber: String
        get() = AppPrefsUtils.getString(SP_KEY_USER_PHONE_NUMBER)
        set(phoneNumber) = AppPrefsUtils.putString(SP_KEY_USER_PHONE_NUMBER, phoneNumber)

    var userId: String
        get() = AppPrefsUtils.getString(SP_KEY_USER_ID)
        set(userId) = AppPrefsUtils.putString(SP_KEY_USER_ID, userId)

    var userIdToken: String
        get() = AppPrefsUtils.getString(SP_KEY_USER_ID_TOKEN)
        set(idToken) = AppPrefsUtils.putString(SP_KEY_USER_ID_TOKEN, idToken)

    var userRefreshToken: String
        get() = AppPrefsUtils.getString(SP_KEY_USER_REFRESH_TOKEN)
        set(refreshToken) = AppPrefsUtils.putString(SP_KEY_USER_REFRESH_TOKEN, refreshToken)

    var isNeedConfirm: Boolean
        get() = AppPrefsUtils.getBoolean(SP_KEY_USER_NEED_CONFIRM_SIGN_UP)
        set(isNeedConfirm) = AppPrefsUtils.putBoolean(SP_KEY_USER_NEED_CONFIRM_SIGN_UP, isNeedConfirm)

    /**
     * Kept as one string; any list encoding is left to the caller.
     */
    var profileOrderList: String
        get() = AppPrefsUtils.getString(SP_KEY_USER_PROFILE_ORDER_LIST)
        set(orderList) = AppPrefsUtils.putString(SP_KEY_USER_PROFILE_ORDER_LIST, orderList)

    var updateTimeStamp: Long
        get() = AppPrefsUtils.getLong(SP_KEY_UPDATE_TIMESTAMP)
        set(timeStamp) = AppPrefsUtils.putLong(SP_KEY_UPDATE_TIMESTAMP, timeStamp)

    var rateTimeStamp: Long
        get() = AppPrefsUtils.getLong(SP_KEY_RATE_TIMESTAMP)
        set(timeStamp) = AppPrefsUtils.putLong(SP_KEY_RATE_TIMESTAMP, timeStamp)

    /**
     * Reports whether the key is present at all, which the getter cannot show because it returns a
     * Long even when nothing was stored.
     */
    val isUpdateTimeStampExist: Boolean
        get() = AppPrefsUtils.contains(SP_KEY_UPDATE_TIMESTAMP)

    val isRateTimeStampExist: Boolean
        get() = AppPrefsUtils.contains(SP_KEY_RATE_TIMESTAMP)

    /**
     * Only ever writes true; nothing here resets the flag except clear.
     */
    fun setFirstRateChecked() {
        AppPrefsUtils.putBoolean(SP_KEY_IS_FIRST_TIME_CHECK_RATE_DID, true)
    }

    val isFirstRateChecked: Boolean
        get() = AppPrefsUtils.getBoolean(SP_KEY_IS_FIRST_TIME_CHECK_RATE_DID)

    /**
     * Does not remove keys one by one; it delegates to AppPrefsUtils.clear, which decides what is
     * erased.
     */
    fun clear() {
        AppPrefsUtils.clear()
    }

}
