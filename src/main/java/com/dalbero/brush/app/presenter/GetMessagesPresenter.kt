/*
 * Fetches message data and per-profile brushing records through HardwareRestService and forwards
 * each result list to mView. Both requests return early when checkNetWork() is false, so in that
 * case the view gets no callback at all. hardwareRestService is a lateinit injected field, so
 * injection must happen before either fetch or the access throws.
 */
package com.dalbero.brush.app.presenter

import com.dalbero.brush.app.presenter.view.GetMessagesView
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.data.protocol.MessageData
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.service.HardwareRestService
import javax.inject.Inject
import org.joda.time.DateTime
import timber.log.Timber

class GetMessagesPresenter @Inject constructor(): BasePresenter<GetMessagesView>() {
    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG = "GetMessagesPresenter"

    fun getMessages(startTime: DateTime, endTime: DateTime) {
        if (!checkNetWork()) return

        Timber.d("getMessages showLoading")

        // This path never calls showLoading or hideLoading on the view; the list goes straight to
        // onGetMessagesResult.
        hardwareRestService.getMessages(startTime, endTime).execute(object : BaseSubscriber<List<MessageData>>(mView) {
            override fun onNext(t: List<MessageData>) {
                Timber.d("getMessages hideLoading")
                mView.onGetMessagesResult(t)
            }
        }, lifecycleProvider)
    }

    fun getMonthRecordList(profileId: String, startTime: DateTime, endTime: DateTime) {
        if (!checkNetWork()) return

        Timber.d("getMonthRecordList showLoading")
        // Paired with hideLoading in onNext below, so the view stays in its loading state until a
        // list arrives.
        mView.showLoading()

        hardwareRestService.getProfileRecordList(profileId, startTime, endTime).execute(object : BaseSubscriber<List<BrushActivity>>(mView) {
            override fun onNext(t: List<BrushActivity>) {
                Timber.d("getMonthRecordList hideLoading")
                // hideLoading runs before delivery so the view has left its loading state when it
                // receives the records.
                mView.hideLoading()
                mView.onGetMonthRecordResult(t)
            }
        }, lifecycleProvider)
    }
}
