/*
 * Asks HardwareRestService for details of one BrushActivity and hands the emitted BrushActivity to
 * the view. The view enters its loading state before the request and leaves it only in onNext,
 * just before onGetRecordInfoResult. When checkNetWork() is false nothing is requested and the
 * view gets no callback.
 */
package com.dalbero.brush.app.presenter

import com.dalbero.brush.app.presenter.view.GetRecordInfoView
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.service.HardwareRestService
import javax.inject.Inject
import timber.log.Timber

class GetRecordInfoPresenter @Inject constructor(): BasePresenter<GetRecordInfoView>() {
    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG = "GetRecordInfoPresenter"

    /**
     * The passed record goes to the service unchanged; the view receives whatever instance the
     * service emits, not necessarily the same object.
     */
    fun getRecordInfo(brushActivity: BrushActivity) {
        if (!checkNetWork()) return

        Timber.d("getRecordInfo showLoading")
        mView.showLoading()

        hardwareRestService.getRecordInfo(brushActivity).execute(object : BaseSubscriber<BrushActivity>(mView) {
            override fun onNext(t: BrushActivity) {
                Timber.d("getRecordInfo hideLoading")
                mView.hideLoading()
                mView.onGetRecordInfoResult(t)
            }
        }, lifecycleProvider)
    }
}
