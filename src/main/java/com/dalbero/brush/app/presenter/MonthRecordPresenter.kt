/*
 * Loads one profile's brushing records for a time range, then that month's mark-away data, and
 * gives both to the view in one callback. getMonthRecordList shows loading and, on success, calls
 * getMarkAway with the year and month of endTime. Only getMarkAway hides loading and calls
 * onGetMarkAwayResult, passing the record list through untouched.
 */
package com.dalbero.brush.app.presenter

import com.dalbero.brush.app.presenter.view.MonthRecordView
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.service.HardwareRestService
import javax.inject.Inject
import org.joda.time.DateTime
import timber.log.Timber

class MonthRecordPresenter @Inject constructor(): BasePresenter<MonthRecordView>() {

    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG = MonthRecordPresenter::class.java.simpleName


    fun getMonthRecordList(profileId: String, startTime: DateTime, endTime: DateTime) {
        if (!checkNetWork()) {return}
        Timber.d("getMonthRecordList showLoading")
        mView.showLoading()
        hardwareRestService.getProfileRecordList(profileId, startTime, endTime).execute(
                object : BaseSubscriber<List<BrushActivity>>(mView) {
                    override fun onNext(t: List<BrushActivity>) {
                        Timber.d("getMonthRecordList hideLoading")
                        // loading stays visible until the mark-away request finishes
                        getMarkAway(profileId, endTime.year, endTime.monthOfYear, t)
                    }
                },
                lifecycleProvider)
    }

    /**
     * Never shows loading itself and only hides it, so a direct call relies on the caller having
     * shown it.
     */
    fun getMarkAway(profileId: String, year: Int, month: Int, recordDataList: List<BrushActivity>) {
        if (!checkNetWork()) {return}
        Timber.d("getMarkAway showLoading")
        hardwareRestService.getMarkAway(profileId, year, month).execute(
                object : BaseSubscriber<String>(mView) {
                    override fun onNext(t: String) {
                        Timber.d("getMarkAway hideLoading")
                        mView.hideLoading()
                        // The raw mark-away string, the earlier records and the requested year and
                        // month arrive together, so the view can match them without keeping its
                        // own state.
                        mView.onGetMarkAwayResult(t, recordDataList, year, month)
                    }
                },
                lifecycleProvider)
    }

}
