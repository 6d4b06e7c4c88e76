/*
 * Runs the profile-detail screen's server requests: weekly activity, goal setting, image upload,
 * and profile and timer edits. Each method first calls checkNetWork and returns without any
 * request when it is false. Otherwise it shows loading and calls HardwareRestService through
 * execute with a lifecycle-bound BaseSubscriber. In onNext it hides loading and hands the result
 * to the matching view callback. editProfileWithImage chains into editProfile: the string the
 * upload returns becomes profileImageUrl before the profile is sent.
 */
package com.dalbero.brush.app.presenter

import com.dalbero.brush.app.presenter.view.HomeProfileDetailView
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.ProfileGoal
import com.dalbero.brush.base.data.protocol.WeekActivityData
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.service.HardwareRestService
import javax.inject.Inject
import timber.log.Timber

class HomeProfileDetailPresenter @Inject constructor(): BasePresenter<HomeProfileDetailView>() {

    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG = HomeProfileDetailPresenter::class.java.simpleName

    fun getProfileWeekActivityList(profileIdList: List<String>, weekIndex: Int) {
        if (!checkNetWork()) {return}
        Timber.d("getProfileWeekActivityList showLoading")
        mView.showLoading()
        // weekIndex is forwarded unchanged, and the list from onNext goes to the view as is.
        hardwareRestService.getProfileWeekActivityList(profileIdList, weekIndex, false).execute(
                object : BaseSubscriber<List<WeekActivityData>>(mView) {
                    override fun onNext(t: List<WeekActivityData>) {
                        Timber.d("getProfileWeekActivityList hideLoading")
                        mView.hideLoading()
                        mView.onGetProfileWeekActivityResult(t)
                    }
                },
                lifecycleProvider)
    }

    fun setProfileGoal(profileGoal: ProfileGoal, profileId: String) {
        if (!checkNetWork()) {return}
        mView.showLoading()
        hardwareRestService.setProfileGoal(profileGoal, profileId).execute(
                object : BaseSubscriber<ProfileGoal>(mView) {
                    override fun onNext(t: ProfileGoal) {
                        mView.hideLoading()
                        mView.onSetProfileGoalResult(t)
                    }
                },
                lifecycleProvider)
    }

    fun editProfileWithImage(profileData: ProfileData, imageString: String) {
        if (!checkNetWork()) {return}
        mView.showLoading()
        hardwareRestService.uploadImage(imageString).execute(
                object : BaseSubscriber<String>(mView) {
                    override fun onNext(t: String) {
                        // Loading is hidden here, then editProfile shows it again straight away
                        // for the second request.
                        mView.hideLoading()
                        // This method reports the upload only from onNext, so it only ever passes
                        // true.
                        mView.onUploadImageResult(true)
                        // This changes the caller's own profileData object, so the new URL stays
                        // on it even if the following edit request fails.
                        profileData.profileImageUrl = t
                        // editProfile checks the network again, so a lost connection at this point
                        // leaves the image uploaded but the profile not sent.
                        editProfile(profileData)
                    }
                },
                lifecycleProvider)
    }

    fun editProfile(profileData: ProfileData) {
        if (!checkNetWork()) {return}
        mView.showLoading()
        hardwareRestService.editProfile(profileData).execute(
                object : BaseSubscriber<Boolean>(mView) {
                    override fun onNext(t: Boolean) {
                        mView.hideLoading()
                        // t is the server's Boolean, so a false result still arrives through
                        // onNext and reaches the view.
                        mView.onEditProfileResult(t)
                    }
                },
                lifecycleProvider)
    }

    fun editProfileTimer(profileData: ProfileData) {
        if (!checkNetWork()) {return}
        mView.showLoading()
        hardwareRestService.editProfileTimer(profileData).execute(
                object : BaseSubscriber<Boolean>(mView) {
                    override fun onNext(t: Boolean) {
                        mView.hideLoading()
                        // As with editProfile, a false from the server reaches the view through
                        // this callback rather than as an error.
                        mView.onEditProfileTimerResult(t)
                    }
                },
                lifecycleProvider)
    }
}
