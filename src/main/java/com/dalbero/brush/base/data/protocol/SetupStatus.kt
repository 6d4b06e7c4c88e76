/*
 * Names the setup states: none, hub finished, tag finished, or all.
 */
package com.dalbero.brush.base.data.protocol

enum class SetupStatus {
    NO_SETUP, HUB_SETUP_FINISH, TAG_SETUP_FINISH, ALL_SETUP
}
