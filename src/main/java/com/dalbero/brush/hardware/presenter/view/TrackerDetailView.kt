/*
 * Callbacks that TrackerDetailPresenter calls from onNext, one for each request type; only
 * onAddProfileResult receives data (a ProfileData), and the others receive a Boolean.
 */
package com.dalbero.brush.hardware.presenter.view

import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.presenter.view.BaseView

interface TrackerDetailView : BaseView {

    fun onChangeStyleResult(result: Boolean)

    fun onAddProfileResult(result: ProfileData)

    fun onEditProfileResult(result: Boolean)

    fun onUnlinkResult(result: Boolean)

    fun onChangeTagTempOffsetResult(result: Boolean)

    fun onRemoveDeviceResult(result: Boolean)

}
