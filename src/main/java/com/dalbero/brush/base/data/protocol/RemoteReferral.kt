/*
 * Groups referral details with a list of RemoteReferralListItem entries; every field defaults to
 * null, so a no-argument instance is valid.
 */
package com.dalbero.brush.base.data.protocol

data class RemoteReferral(
        var learnmore:String? = null,
        var referral_url:String? = null,
        var h1:String? = null,
        var h2:String? = null,
        var h3:String? = null,
        var dentistemail:String? = null,
        var dentistphone:String? = null,
        var referral_list: List<RemoteReferralListItem>? = null
)
