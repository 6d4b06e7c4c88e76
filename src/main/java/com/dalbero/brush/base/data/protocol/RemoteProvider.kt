/*
 * Holds one provider record as read-only string properties. Only providerid is required, and every
 * other field defaults to null, so a record can be built from partial data. Because it is a data
 * class, equality, hashing, toString and copy all cover every constructor property.
 */
package com.dalbero.brush.base.data.protocol

/**
 * RemoteProvider("p1") is a valid instance with all other fields null. Changing a field means
 * calling copy with named arguments, because every property is a val. The two time fields are
 * plain strings and are never parsed here.
 */
data class RemoteProvider(

    val providerid: String,
    val providername: String? = null,
    val providerlastname: String? = null,
    val providertitle: String? = null,
    val providerdescription: String? = null,
    val providercaption: String? = null,
    val provideremail: String? = null,
    val providerofficename: String? = null,
    val providerwebsite: String? = null,
    val providerofficeaddress1: String? = null,
    val providerofficeaddress2: String? = null,
    val providerofficephone: String? = null,
    val providerofficecity: String? = null,
    val providerofficestate: String? = null,
    val providerofficezipcode: String? = null,
    val providerbillingcardbrand: String? = null,
    val providerbillingcardexpmonth: String? = null,
    val providerbillingcardexpyear: String? = null,
    val providerbillingcardlast4: String? = null,
    val providerstripeCusId: String? = null,
    val providerstripeSourceId: String? = null,
    val providerkey: String? = null,
    val providernotificationurl: String? = null,
    val providernotificationurlkey: String? = null,
    val providernotificationemail: String? = null,
    val providernotification: String? = null,
    val providerstripesubscriptionid: String? = null,
    val providerstripesubscriptionitemid: String? = null,
    val createdtime: String? = null,
    val lastupdatedtime: String? = null,
    val provideravatar: String? = null

)
