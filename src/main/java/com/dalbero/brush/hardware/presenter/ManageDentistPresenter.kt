/*
 * Manages dentist (provider) links for ManageDentistView. It can fetch the provider list for a
 * state, fetch the providers bound to the user, and unbind one. Each service call emits only a
 * Boolean, which goes to the matching view callback, so no list data is handed to the view here.
 * Each call checks the network and runs bound to lifecycleProvider.
 */
package com.dalbero.brush.hardware.presenter

import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.presenter.view.ManageDentistView
import com.dalbero.brush.hardware.service.HardwareRestService
import com.dalbero.brush.provider.cache.GlobalCache

import javax.inject.Inject

class ManageDentistPresenter @Inject constructor() : BasePresenter<ManageDentistView>() {

    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG: String = "ManageDentistPresenter"

    fun getProviderList(state: String?) {
        if (!checkNetWork()) {
            return
        }
        mView.showLoading()
        // Resets the cached provider list before the request. While the request runs, or if it
        // fails, readers of GlobalCache therefore see an empty list rather than stale entries.
        GlobalCache.cacheProviderList = ArrayList()
        hardwareRestService.getProviderList(state).execute(
            object : BaseSubscriber<Boolean>(mView) {
                override fun onNext(t: Boolean) {
                    mView.hideLoading()
                    mView.onGetProviderList(t)
                }
            },
            lifecycleProvider
        )
    }

    /**
     * Unlike getProviderList, this leaves GlobalCache.cacheProviderList untouched before
     * requesting.
     */
    fun getProviderUserList() {
        if (!checkNetWork()) {
            return
        }
        mView.showLoading()
        hardwareRestService.getBindProviderUserList().execute(
            object : BaseSubscriber<Boolean>(mView) {
                override fun onNext(t: Boolean) {
                    mView.hideLoading()
                    mView.onGetProviderUserList(t)
                }
            },
            lifecycleProvider
        )
    }

    /**
     * providerId selects the binding to remove; the Boolean outcome goes to
     * onUnBindProviderUserList.
     */
    fun unBindProviderUser(providerId : String) {
        if (!checkNetWork()) {
            return
        }
        mView.showLoading()

        hardwareRestService.unBindProviderUser(providerId).execute(
            object : BaseSubscriber<Boolean>(mView) {
                override fun onNext(t: Boolean) {
                    mView.hideLoading()
                    mView.onUnBindProviderUserList(t)
                }
            },
            lifecycleProvider
        )
    }
}
