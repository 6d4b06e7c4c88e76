/*
 * Drives the home screen's server calls through HardwareRestService and reports each outcome to
 * the view. syncAll and getProfileWeekActivityList check connectivity first. When offline, they
 * hide loading and fire the same result callback that success would fire, so the view moves on
 * either way. Online requests go through execute with a BaseSubscriber bound to lifecycleProvider.
 * getProviderUserList instead subscribes directly with its own schedulers.
 */
package com.dalbero.brush.app.presenter

import com.dalbero.brush.app.presenter.view.HomeView
import com.dalbero.brush.base.data.protocol.WeekActivityData
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.base.utils.NetWorkUtils
import com.dalbero.brush.hardware.service.HardwareRestService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class HomePresenter @Inject constructor(): BasePresenter<HomeView>() {

    /**
     * This field is filled by injection, so it must not be touched before the injector runs; a
     * lateinit read before then throws.
     */
    @Inject
    lateinit var hardwareRestService: HardwareRestService


    fun syncAll() {
        if (!NetWorkUtils.isNetWorkAvailable()) {
            mView.hideLoading()
            // This is the success callback and it carries no data, so the view reacts to an
            // offline skip the same way it reacts to a finished sync.
            mView.onSyncAllResult()
            return
        }

        Timber.d("syncAll showLoading")
        mView.showLoading()
        hardwareRestService.syncAll().execute(
                object : BaseSubscriber<Boolean>(mView) {
                    override fun onNext(t: Boolean) {
                        // The Boolean result is dropped, so only completion reaches the view.
                        mView.onSyncAllResult()
                    }
                },
                lifecycleProvider)
    }

    fun getProfileWeekActivityList(profileIdList: List<String>) {
        if (!NetWorkUtils.isNetWorkAvailable()) {
            mView.hideLoading()
            mView.onGetProfileWeekActivityResult()
            return
        }

        Timber.d("getProfileWeekActivityList showLoading")
        hardwareRestService.getProfileWeekActivityList(profileIdList).execute(
                object : BaseSubscriber<List<WeekActivityData>>(mView) {
                    override fun onNext(t: List<WeekActivityData>) {
                        Timber.d("getProfileWeekActivityList hideLoading")
                        mView.hideLoading()
                        // The fetched list is not passed on; the view is only told the request
                        // ended.
                        mView.onGetProfileWeekActivityResult()
                    }
                },
                lifecycleProvider)
    }

    fun getProviderUserList() {
        Timber.d("getProviderUserList")
        // bindToLifecycle ends the subscription with lifecycleProvider's lifecycle.
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) delivers
        // the list where the view may be updated.
        hardwareRestService.getBindProviderUserList().compose(lifecycleProvider.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                {
                    mView.onGetProviderUserList(it)
                },
                {
                    // errors are ignored
                },
                {
                }
        )
    }

}
