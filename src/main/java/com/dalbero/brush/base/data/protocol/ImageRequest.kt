/*
 * Pairs a file extension, jpg by default, with image content held as a string.
 */
package com.dalbero.brush.base.data.protocol

data class ImageRequest(
    val extention: String = "jpg",
    var binaystring: String = ""
)
