/*
 * Backs a tracker detail screen, where each public method runs one HardwareRestService request
 * against the TrackerDetailView held in the inherited mView. Each method follows the same order:
 * it checks the network, shows loading, starts the request through the execute extension with the
 * inherited lifecycleProvider, and in onNext hides loading and passes the value to the matching
 * view callback. Only onNext is overridden, so errors are handled however BaseSubscriber handles
 * them with mView. addProfileWithImage chains an image upload into addProfile.
 */
package com.dalbero.brush.hardware.presenter

import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.presenter.view.TrackerDetailView
import com.dalbero.brush.hardware.service.HardwareRestService

import javax.inject.Inject

class TrackerDetailPresenter @Inject constructor() : BasePresenter<TrackerDetailView>() {

    /**
     * Field-injected; it must be set before any request method runs, or the lateinit access
     * throws.
     */
    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG: String = "TrackerDetailPresenter"

    fun deleteDevice(deviceId: String) {
        // With no network the method returns quietly: loading is never shown and the view gets no
        // callback.
        if (!checkNetWork()) {
            return
        }

        mView.showLoading()
        val observable = hardwareRestService.deleteDevice(deviceId)

        observable.execute(object : BaseSubscriber<Boolean>(mView) {
            override fun onNext(t: Boolean) {
                mView.hideLoading()
                mView.onRemoveDeviceResult(t)
            }
        }, lifecycleProvider)
    }

    fun changeStyle(deviceId: String, tagStyle: TagStyle) {
        if (!checkNetWork()) {
            return
        }

        mView.showLoading()
        val observable = hardwareRestService.updateTagStyle(deviceId, tagStyle)

        observable.execute(object : BaseSubscriber<Boolean>(mView) {
            override fun onNext(t: Boolean) {
                mView.hideLoading()
                mView.onChangeStyleResult(t)
            }
        }, lifecycleProvider)
    }

    fun editProfileTimer(profileData: ProfileData) {
        if (!checkNetWork()) {
            return
        }

        mView.showLoading()
        val observable = hardwareRestService.editProfileTimer(profileData)

        observable.execute(object : BaseSubscriber<Boolean>(mView) {
            override fun onNext(t: Boolean) {
                mView.hideLoading()
                mView.onEditProfileResult(t)
            }
        }, lifecycleProvider)
    }

    /**
     * Two steps: the image string is uploaded first, and only then is the profile sent.
     */
    fun addProfileWithImage(profileData: ProfileData, imageString: String) {
        if (!checkNetWork()) {
            return
        }

        mView.showLoading()
        val observable = hardwareRestService.uploadImage(imageString)

        observable.execute(object : BaseSubscriber<String>(mView) {
            override fun onNext(t: String) {
                // Loading is hidden here and shown again by addProfile. If the upload fails,
                // onNext never runs, so addProfile is never called.
                mView.hideLoading()
                // The caller's profileData is changed in place, so that object keeps the uploaded
                // URL afterward.
                profileData.profileImageUrl = t
                // addProfile checks the network again, and its result reaches the view through
                // onAddProfileResult.
                addProfile(profileData)
            }
        }, lifecycleProvider)
    }

    fun addProfile(profileData: ProfileData) {
        if (!checkNetWork()) {
            return
        }

        mView.showLoading()
        val observable = hardwareRestService.addProfile(profileData)

        observable.execute(object : BaseSubscriber<ProfileData>(mView) {
            override fun onNext(t: ProfileData) {
                mView.hideLoading()
                mView.onAddProfileResult(t)
            }
        }, lifecycleProvider)
    }

    fun deleteBind(deviceId: String) {
        if (!checkNetWork()) {
            return
        }

        mView.showLoading()
        val observable = hardwareRestService.deleteBind(deviceId)

        observable.execute(object : BaseSubscriber<Boolean>(mView) {
            override fun onNext(t: Boolean) {
                mView.hideLoading()
                mView.onUnlinkResult(t)
            }
        }, lifecycleProvider)
    }

    /**
     * The whole SensorData goes to the service, and the Boolean it returns goes to
     * onChangeTagTempOffsetResult.
     */
    fun changeTagTemperatureOffset(sensorData: SensorData) {
        if (!checkNetWork()) {
            return
        }

        mView.showLoading()
        val observable = hardwareRestService.changeTagTemperatureOffset(sensorData)

        observable.execute(object : BaseSubscriber<Boolean>(mView) {
            override fun onNext(t: Boolean) {
                mView.hideLoading()
                mView.onChangeTagTempOffsetResult(t)
            }
        }, lifecycleProvider)
    }

}
