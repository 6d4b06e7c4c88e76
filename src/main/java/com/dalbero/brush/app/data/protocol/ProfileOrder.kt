/*
 * Pairs a profile id with its position index; both fields are required.
 */
package com.dalbero.brush.app.data.protocol

data class ProfileOrder(
    var profileId: String,
    var index: Int,
)
