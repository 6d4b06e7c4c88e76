/*
 * Fixed arrays of region codes, one per CountryType entry, each matched by its name suffix, such
 * as states_us for US.
 */
package com.dalbero.brush.base.data.protocol

/**
 * The states (provinces, regions) of each CountryType, as the codes that dentists are listed by.
 */
object RegionConstants {

    val states_us = arrayOf(
        "AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI", "ID", "IL", "IN",
        "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH",
        "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT",
        "VT", "VA", "WA", "WV", "WI", "WY"
    )

    /**
     * Codes repeat across countries: NT, WA and TAS each appear in two arrays here, so a code
     * alone does not name one region.
     */
    val states_au = arrayOf("ACT", "NSW", "NT", "QLD", "SA", "TAS", "VIC", "WA")

    val states_ca = arrayOf(
        "AB", "BC", "MB", "NB", "NL", "NS", "NT", "NU", "ON", "PE", "QC", "SK", "YT"
    )

    val states_nz = arrayOf(
        "AUK", "BOP", "CAN", "GIS", "HKB", "MBH", "MWT", "NSN", "NTL", "OTA", "STL", "TAS", "TKI",
        "WGN", "WKO", "WTC"
    )
}
