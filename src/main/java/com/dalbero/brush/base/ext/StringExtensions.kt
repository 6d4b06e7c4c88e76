package com.dalbero.brush.base.ext

fun String.filterDigits(): String = filter { it.isDigit() }

/**
 * A phone number as "(123) 456-7890" while it is typed: its digits up to ten, grouped as far as
 * they go. A number of more than ten digits is left as it is.
 */
fun formatPhone(phone: String): String {
    val digits = phone.filterDigits()
    return when {
        digits.length > 10 -> phone
        digits.isEmpty() -> ""
        digits.length <= 3 -> "($digits"
        digits.length <= 6 -> "(${digits.substring(0, 3)}) ${digits.substring(3)}"
        else -> "(${digits.substring(0, 3)}) ${digits.substring(3, 6)}-${digits.substring(6)}"
    }
}
