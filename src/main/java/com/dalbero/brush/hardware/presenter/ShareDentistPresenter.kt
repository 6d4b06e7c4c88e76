/*
 * Links the user to a dental provider through the REST service's bindProviderUser and reports the
 * Boolean reply to ShareDentistView. When checkNetWork returns false nothing is sent and no
 * loading is shown.
 */
package com.dalbero.brush.hardware.presenter

import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.presenter.view.ShareDentistView
import com.dalbero.brush.hardware.service.HardwareRestService

import javax.inject.Inject

class ShareDentistPresenter @Inject constructor() : BasePresenter<ShareDentistView>() {
    @Inject lateinit var hardwareRestService: HardwareRestService
    private val TAG = "ShareDentistPresenter"

    /**
     * Only providerId is required; name, street and city may each be null and are passed on as
     * they are.
     */
    fun shareDentist(providerId: String, name: String?, street: String?, city: String?) {
        if (!checkNetWork())
            return

        mView.showLoading()
        val observable = hardwareRestService.bindProviderUser(providerId, name, street, city)
        observable.execute(object : BaseSubscriber<Boolean>(mView) {
            override fun onNext(result: Boolean) {
                // Loading is cleared before the result reaches the view.
                mView.hideLoading()

                mView.onShareDentistResult(result)
            }
        }, lifecycleProvider)
    }
}
