/*
 * Intent callback bound to a HomeProfileActivity: it puts the activity's profile and sensor data
 * in as Parcelable extras and sets isAllowUnlink to false.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.os.Parcelable
import kotlin.jvm.internal.Lambda

internal class SetUpDeviceViewExtrasLambda(private val activity: HomeProfileActivity) : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(intent : Intent) {
        intent.putExtra("profile", activity.mProfileData as Parcelable)
        intent.putExtra("sensor", activity.mSensorData as Parcelable)
        intent.putExtra("isAllowUnlink", false)
    }
}
