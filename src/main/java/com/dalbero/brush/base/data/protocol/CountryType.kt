package com.dalbero.brush.base.data.protocol

/**
 * Countries whose dentists can be searched, in the order the picker lists them.
 */
enum class CountryType(val code: String, val displayName: String) {
    US("US", "United States"),
    AU("AU", "Australia"),
    CA("CA", "Canada"),
    NZ("NZ", "New Zealand")
}
