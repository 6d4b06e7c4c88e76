/*
 * Loads a profile's per-week activity list from HardwareRestService and passes it to the view.
 * showLoading runs before the request and hideLoading runs in onNext, immediately before
 * onGetProfileWeeksActivityResult. If checkNetWork() is false the method returns before touching
 * the view.
 */
package com.dalbero.brush.app.presenter

import com.dalbero.brush.app.presenter.view.GetWeekInfoView
import com.dalbero.brush.base.data.protocol.WeekActivityData
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.service.HardwareRestService
import javax.inject.Inject
import timber.log.Timber

class GetWeekInfoPresenter @Inject constructor(): BasePresenter<GetWeekInfoView>() {
    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG = "GetWeekInfoPresenter"

    /**
     * startIndex and endIndex are forwarded to getProfileWeeksActivityList as given, with no range
     * check here.
     */
    fun getProfileWeekActivityList(profileId: String, startIndex: Int, endIndex: Int) {
        if (!checkNetWork()) return

        Timber.d("getProfileWeekActivityList showLoading")
        mView.showLoading()

        hardwareRestService.getProfileWeeksActivityList(profileId, startIndex, endIndex).execute(object : BaseSubscriber<List<WeekActivityData>>(mView) {
            override fun onNext(t: List<WeekActivityData>) {
                Timber.d("getProfileWeekActivityList hideLoading")
                mView.hideLoading()
                mView.onGetProfileWeeksActivityResult(t)
            }
        }, lifecycleProvider)
    }
}
