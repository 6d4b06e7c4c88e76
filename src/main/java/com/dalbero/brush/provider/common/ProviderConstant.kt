package com.dalbero.brush.provider.common

/**
 * Keys under which values are persisted. Renaming one leaves any value already stored under the
 * old key unreachable.
 */
object ProviderConstant {

    // start SP key
    const val SP_KEY_USER_ID = "user_id"
    const val SP_KEY_USER_EMAIL = "user_email"
    const val SP_KEY_USER_PHONE_NUMBER = "user_phone_number"
    const val SP_KEY_USER_ID_TOKEN = "id_token"
    const val SP_KEY_USER_REFRESH_TOKEN = "refresh_token"
    // whether the user still has to confirm the sign up
    const val SP_KEY_USER_NEED_CONFIRM_SIGN_UP = "is_need_confirm_sign_up"
    const val SP_KEY_USER_PROFILE_ORDER_LIST = "profile_order_list"
    /**
     * Both timestamp keys are also probed with contains, which tells a value that was never set
     * apart from one stored as zero.
     */
    const val SP_KEY_UPDATE_TIMESTAMP = "update_timestamp"
    const val SP_KEY_RATE_TIMESTAMP = "rate_timestamp"
    const val SP_KEY_IS_FIRST_TIME_CHECK_RATE_DID = "is_first_time_check_rate_did"
    // end SP key

}
