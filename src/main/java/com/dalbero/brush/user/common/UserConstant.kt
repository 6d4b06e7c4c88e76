/*
 * Keys for passing account details between screens as intent extras or bundle entries.
 */
package com.dalbero.brush.user.common

object UserConstant {

    const val INTENT_USER_EMAIL = "user_email"
    const val INTENT_USER_PASSWORD = "user_password"
    const val INTENT_USER_IS_NEED_RESEND_CODE = "is_need_resend"
    const val INTENT_USER_EXTRA_SHIPPING_ADDRESS = "user_shipping_address"

}
