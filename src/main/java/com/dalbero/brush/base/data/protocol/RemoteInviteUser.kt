/*
 * Invite-user fields are mutable strings, each nullable and defaulting to null, so any of them may
 * be absent.
 */
package com.dalbero.brush.base.data.protocol

data class RemoteInviteUser(
    var userid:String? = null,
    var username:String? = null,
    var useraddress1:String? = null,
    var usercity:String? = null,
    var dentistname:String? = null,
    var dentistemail:String? = null,
    var dentistphone:String? = null
)
