/*
 * Drives the add-profile screen. It can upload an image first and then create the profile through
 * HardwareRestService, reporting each step to AddProfileView. Every request checks the network,
 * shows loading and runs bound to lifecycleProvider. Only onNext is overridden, so failures are
 * handled by BaseSubscriber.
 */
package com.dalbero.brush.hardware.presenter

import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.presenter.view.AddProfileView
import com.dalbero.brush.hardware.service.HardwareRestService

import javax.inject.Inject

class AddProfilePresenter @Inject constructor() : BasePresenter<AddProfileView>() {
    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG: String = "AddProfilePresenter"
    /**
     * Chains two requests: the URL that uploadImage returns is written into profileData before
     * addProfile runs, so the created profile carries the picture.
     */
    fun addProfileWithImage(profileData: ProfileData, imageString: String) {
        if (!checkNetWork()) {
            return
        }
        mView.showLoading()
        hardwareRestService.uploadImage(imageString).execute(
            object : BaseSubscriber<String>(mView) {
                override fun onNext(t: String) {
                    // Loading is hidden here and then shown again by addProfile. If the network is
                    // gone at that moment, addProfile returns early, leaving the image uploaded
                    // but no profile created.
                    mView.hideLoading()
                    mView.onUploadImageResult(true)
                    profileData.profileImageUrl = t
                    addProfile(profileData)
                }
            },
            lifecycleProvider
        )
    }

    fun addProfile(profileData: ProfileData) {
        if (!checkNetWork()) {
            return
        }
        mView.showLoading()
        hardwareRestService.addProfile(profileData).execute(
            object : BaseSubscriber<ProfileData>(mView) {
                override fun onNext(t: ProfileData) {
                    mView.hideLoading()
                    mView.onAddProfileResult(t)
                }
            }, lifecycleProvider
        )
    }
}
