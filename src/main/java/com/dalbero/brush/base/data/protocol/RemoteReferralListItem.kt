/*
 * One referral entry; redeemed is nullable, so it can be unknown, not false.
 */
package com.dalbero.brush.base.data.protocol

data class RemoteReferralListItem(
        var date:String? = null,
        var name: String? = null,
        var redeemed: Boolean? = null
)
