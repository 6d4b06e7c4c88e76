/*
 * Each product type pairs an id with that id as a two-digit code, for example 3 and "03".
 */
package com.dalbero.brush.hardware.common

enum class ProductType(
    val id: Int,
    val typeCode: String
) {
    HUB_STANDARD(0, "00"),
    HUB_TRAVEL(1, "01"),
    TRACKER_T1_6_MONTH(2, "02"),
    TRACKER_T1_1_YEAR(3, "03"),
    TRACKER_T2(4, "04")
}
