/*
 * Result callbacks for a profile detail screen: Boolean success flags for profile edits, timer
 * edits and image uploads, plus the loaded week activity list and the ProfileGoal returned after
 * setting it.
 */
package com.dalbero.brush.app.presenter.view

import com.dalbero.brush.base.data.protocol.ProfileGoal
import com.dalbero.brush.base.data.protocol.WeekActivityData
import com.dalbero.brush.base.presenter.view.BaseView

interface HomeProfileDetailView : BaseView {

    fun onEditProfileResult(result : Boolean)
    fun onEditProfileTimerResult(result : Boolean)
    fun onGetProfileWeekActivityResult(weekDatas : List<WeekActivityData>)
    fun onSetProfileGoalResult(profileGoal : ProfileGoal)
    fun onUploadImageResult(result : Boolean)
}
