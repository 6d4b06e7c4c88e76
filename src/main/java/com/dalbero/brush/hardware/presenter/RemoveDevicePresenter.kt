/*
 * Asks the REST service to delete one device by id and hands the Boolean reply to
 * RemoveDeviceView. A failed checkNetWork ends the call before loading is shown, and the id is
 * passed on unchanged with no check for an empty value.
 */
package com.dalbero.brush.hardware.presenter

import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.presenter.view.RemoveDeviceView
import com.dalbero.brush.hardware.service.HardwareRestService

import javax.inject.Inject

class RemoveDevicePresenter @Inject constructor() : BasePresenter<RemoveDeviceView>() {
    @Inject lateinit var hardwareRestService: HardwareRestService
    private val TAG = "RemoveDevicePresenter"

    fun deleteDevice(deviceId: String) {
        if (!checkNetWork())
            return

        mView.showLoading()
        val observable = hardwareRestService.deleteDevice(deviceId)
        observable.execute(object : BaseSubscriber<Boolean>(mView) {
            override fun onNext(result: Boolean) {
                // The indicator is hidden before the result is delivered.
                mView.hideLoading()

                mView.onRemoveDeviceResult(result)
            }
        }, lifecycleProvider)
    }
}
