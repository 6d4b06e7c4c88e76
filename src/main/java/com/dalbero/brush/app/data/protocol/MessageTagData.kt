/*
 * Describes one text tag with a style, a checked state and a profile id.
 */
package com.dalbero.brush.app.data.protocol

import com.dalbero.brush.base.data.protocol.TagStyle

/**
 * Only text is required, and isFirst cannot change after creation.
 */
data class MessageTagData(
    val text: String,
    var tagStyle: TagStyle = TagStyle.DEFAULT,
    val isFirst: Boolean = false,
    var isChecked: Boolean = false,
    var profileId: String = "",
)
