/*
 * Holds a provider user record; only providerid must be given, and only the four contact fields
 * can be reassigned later.
 */
package com.dalbero.brush.base.data.protocol

data class RemoteProviderUser
(
        val providerid: String,
        val userId: String?=null,
        val createdtime: String?=null,
        val lastupdatedtime: String?=null,

        var name: String?=null,
        var streetaddress: String?=null,
        var phone:String?=null,
        var city:String?=null
)
