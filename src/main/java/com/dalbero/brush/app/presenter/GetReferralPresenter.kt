/*
 * Requests referral data from HardwareRestService and delivers the single ReferralData result to
 * the view. The view is put into its loading state before the call and taken out in onNext right
 * before onGetReferralResult. No request is made, and no view method is called, when
 * checkNetWork() fails.
 */
package com.dalbero.brush.app.presenter

import com.dalbero.brush.app.presenter.view.GetReferralView
import com.dalbero.brush.base.data.protocol.ReferralData
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.service.HardwareRestService
import javax.inject.Inject
import timber.log.Timber

class GetReferralPresenter @Inject constructor(): BasePresenter<GetReferralView>() {
    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG = "GetReferralPresenter"

    /**
     * Takes no arguments; which referrals come back is decided entirely by HardwareRestService.
     */
    fun getReferral() {
        if (!checkNetWork()) return

        Timber.d("getReferral showLoading")
        mView.showLoading()

        hardwareRestService.getReferralList().execute(object : BaseSubscriber<ReferralData>(mView) {
            override fun onNext(t: ReferralData) {
                Timber.d("getReferral hideLoading")
                mView.hideLoading()
                mView.onGetReferralResult(t)
            }
        }, lifecycleProvider)
    }
}
