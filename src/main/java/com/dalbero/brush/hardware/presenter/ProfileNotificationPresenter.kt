/*
 * Sends an edited ProfileData to the REST service and passes the Boolean reply to
 * ProfileNotificationView. When checkNetWork returns false the call ends before any loading is
 * shown or request made; otherwise loading is shown and the request runs through execute together
 * with lifecycleProvider.
 */
package com.dalbero.brush.hardware.presenter

import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.presenter.view.ProfileNotificationView
import com.dalbero.brush.hardware.service.HardwareRestService

import javax.inject.Inject

class ProfileNotificationPresenter @Inject constructor() : BasePresenter<ProfileNotificationView>() {
    @Inject lateinit var hardwareRestService: HardwareRestService
    private val TAG = "ProfileNotificationPresenter"

    fun editProfileNotification(profileData: ProfileData) {
        if (!checkNetWork())
            return

        mView.showLoading()
        val observable = hardwareRestService.editProfileNotification(profileData)
        observable.execute(object : BaseSubscriber<Boolean>(mView) {
            override fun onNext(result: Boolean) {
                // Loading is cleared first, so the view receives the result with the indicator
                // already gone.
                mView.hideLoading()

                mView.onEditProfileResult(result)
            }
        }, lifecycleProvider)
    }
}
