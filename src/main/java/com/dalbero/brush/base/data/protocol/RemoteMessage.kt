/*
 * Holds one message as read-only fields; no parameter has a default, so all seventeen must be
 * passed, yet only messageid cannot be null.
 */
package com.dalbero.brush.base.data.protocol

data class RemoteMessage (
    val messageid:String,
    val replymessageid:String?,
    val fromid:String?,
    val receipientid:String?,
    val subreceipientid:String?,
    val type:String?,
    val fromname:String?,
    val fromavatar:String?,
    val receipientname:String?,
    val subreceipientname:String?,
    val customerid:String?,
    val title:String?,
    val body:String?,
    val createdtime:String?,
    val lastupdatedtime:String?,
    val subtype:Int?,
    val extra:String?
)
