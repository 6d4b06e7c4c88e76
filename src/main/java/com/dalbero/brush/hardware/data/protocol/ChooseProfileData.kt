/*
 * Wraps an optional profile, which is null by default when none is set.
 */
package com.dalbero.brush.hardware.data.protocol

import com.dalbero.brush.base.data.protocol.ProfileData

data class ChooseProfileData(
    var profileData: ProfileData? = null,
)
