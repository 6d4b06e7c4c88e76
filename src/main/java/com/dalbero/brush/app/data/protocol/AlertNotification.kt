package com.dalbero.brush.app.data.protocol

/**
 * The home screen's set-up banner. Entry order is the banner's priority: a shown alert blocks the
 * two mismatch alerts (SENSOR_NO_PROFILE, PROFILE_NO_SENSOR) while its ordinal is lower than
 * theirs, so the set-up steps (hub, tag, profile) come first and NONE, last, blocks nothing.
 */
enum class AlertNotification {
    NO_HUB,
    NO_SENSOR,
    NO_PROFILE,
    SENSOR_NO_PROFILE,
    PROFILE_NO_SENSOR,
    NONE,
}
