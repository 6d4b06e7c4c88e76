/*
 * Loads one profile's brushing records between two Joda DateTime bounds and passes the list to the
 * view. Loading is shown before the request and hidden in onNext just before
 * onGetMonthRecordResult. Without a network connection the call returns at once, leaving the view
 * untouched.
 */
package com.dalbero.brush.app.presenter

import com.dalbero.brush.app.presenter.view.GetRecordView
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.service.HardwareRestService
import javax.inject.Inject
import org.joda.time.DateTime
import timber.log.Timber

class GetRecordPresenter @Inject constructor(): BasePresenter<GetRecordView>() {
    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG = "GetRecordPresenter"

    /**
     * profileId and both bounds go to getProfileRecordList unchanged, so the caller alone decides
     * which range is asked for.
     */
    fun getMonthRecordList(profileId: String, startTime: DateTime, endTime: DateTime) {
        if (!checkNetWork()) return

        Timber.d("getMonthRecordList showLoading")
        mView.showLoading()

        hardwareRestService.getProfileRecordList(profileId, startTime, endTime).execute(object : BaseSubscriber<List<BrushActivity>>(mView) {
            override fun onNext(t: List<BrushActivity>) {
                Timber.d("getMonthRecordList hideLoading")
                mView.hideLoading()
                mView.onGetMonthRecordResult(t)
            }
        }, lifecycleProvider)
    }
}
