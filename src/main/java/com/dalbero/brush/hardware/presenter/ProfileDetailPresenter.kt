/*
 * Handles deleting and editing a single profile for ProfileDetailView through HardwareRestService.
 * An edit with a new picture uploads it first and feeds the returned URL into editProfile. Each
 * request checks the network, shows loading, is bound to lifecycleProvider and reports to the
 * view. Only onNext is overridden, so errors are handled by BaseSubscriber.
 */
package com.dalbero.brush.hardware.presenter

import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.presenter.view.ProfileDetailView
import com.dalbero.brush.hardware.service.HardwareRestService

import javax.inject.Inject

class ProfileDetailPresenter @Inject constructor() : BasePresenter<ProfileDetailView>() {
    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG: String = "ProfileDetailPresenter"

    fun deleteProfile(profileId :String) {
        if (!checkNetWork()) {
            return
        }
        mView.showLoading()

        hardwareRestService.deleteProfile(profileId).execute(
            object : BaseSubscriber<Boolean>(mView) {
                override fun onNext(t: Boolean) {
                    mView.hideLoading()
                    mView.onRemoveProfileResult(t)
                }
            },
            lifecycleProvider
        )

    }

    /**
     * Mirrors addProfileWithImage in AddProfilePresenter. profileData is changed in place with the
     * uploaded URL, so the caller's object sees the new profileImageUrl too.
     */
    fun editProfileWithImage(profileData: ProfileData, imageString: String) {
        if (!checkNetWork()) {
            return
        }
        mView.showLoading()
        val uploadImageObservable = hardwareRestService.uploadImage(imageString)
        uploadImageObservable.execute(
            object : BaseSubscriber<String>(mView) {
                override fun onNext(t: String) {
                    // Loading is hidden and then shown again by editProfile. If the network is
                    // lost at that point, the image stays uploaded while the edit is skipped.
                    mView.hideLoading()
                    mView.onUploadImageResult(true)
                    profileData.profileImageUrl = t
                    editProfile(profileData)
                }
            },
            lifecycleProvider
        )
    }

    /**
     * The service returns only a Boolean here, not the saved ProfileData, so the view must keep
     * its own copy of the edited data.
     */
    fun editProfile(profileData: ProfileData) {
        if (!checkNetWork()) {
            return
        }
        mView.showLoading()
        hardwareRestService.editProfile(profileData).execute(
            object : BaseSubscriber<Boolean>(mView) {
                override fun onNext(t: Boolean) {
                    mView.hideLoading()
                    mView.onEditProfileResult(t)
                }
            },
            lifecycleProvider
        )
    }
}
