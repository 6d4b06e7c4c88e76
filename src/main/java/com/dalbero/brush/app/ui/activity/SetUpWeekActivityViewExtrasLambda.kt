/*
 * Intent callback that puts the activity's profile data in as a Parcelable under profile_data and
 * sets is_need_mark_away to false.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.os.Parcelable
import kotlin.jvm.internal.Lambda

internal class SetUpWeekActivityViewExtrasLambda(private val activity: HomeProfileActivity) : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(intent : Intent) {
        intent.putExtra("profile_data", activity.mProfileData as Parcelable)
        intent.putExtra("is_need_mark_away", false)
    }
}
