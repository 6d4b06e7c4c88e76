/*
 * Shared keys for intent extras and data fields, two integer request/result codes, and check
 * periods in milliseconds.
 */
package com.dalbero.brush.app.common

object AppConstants{
    /*Intent*/
    const val INTENT_PROFILE_DATA = "profile_data"
    const val INTENT_SENSOR_DATA = "sensor_data"
    const val INTENT_RECORD_DATA = "record_data"
    const val INTENT_WEEK_ACTIVITY_DATA = "week_activity_data"
    const val INTENT_FILE_LOCATION = "file_location"
    const val INTENT_REFERRAL_DATA = "referral_data"
    /**
     * These two are integers rather than string keys, so they can serve as request or result
     * codes.
     */
    const val INTENT_REQUEST_MONTH_VIEW = 101
    const val INTENT_RESULT_EDIT_LIST = 102
    const val INTENT_IS_FROM_PUSH = "is_from_push"
    const val INTENT_IS_NEED_MARK_AWAY = "is_need_mark_away"


    /* Data */
    const val DATA_PROFILE_ID = "profileid"
    const val DATA_TIMESTAMP = "timestamp"
    const val DATA_SHOW_REWARDS = "showrewards"

    /*Periods*/
    const val FIRST_RATE_CHECK_PERIOD = 259200000 //3days

    /**
     * 604800000 = 7 × 24 × 60 × 60 × 1000; these constants are Int, so a period longer than about
     * 24.8 days would not fit.
     */
    const val RATE_CHECK_PERIOD = 604800000 //7days

    const val UPDATE_CHECK_PERIOD = 86400000 //1day


}
