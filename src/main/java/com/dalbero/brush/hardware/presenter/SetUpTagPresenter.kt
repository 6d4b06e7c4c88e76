/*
 * Finds tags with a BLE scan and registers a chosen one with the REST service, reporting each step
 * to SetUpTagView. scanTag and stopScan share scanDisposable, so at most one scan subscription is
 * held at a time. registerTag runs separately through execute with lifecycleProvider and leaves
 * any running scan alone.
 */
package com.dalbero.brush.hardware.presenter

import com.dalbero.brush.base.data.protocol.DeviceType
import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.data.protocol.FoundDevice
import com.dalbero.brush.hardware.presenter.view.SetUpTagView
import com.dalbero.brush.hardware.service.HardwareDeviceService
import com.dalbero.brush.hardware.service.HardwareRestService
import com.dalbero.brush.hardware.service.mapper.DeviceMapper
import com.polidea.rxandroidble2.exceptions.BleScanException

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

class SetUpTagPresenter @Inject constructor() : BasePresenter<SetUpTagView>() {
    @Inject lateinit var hardwareDeviceService: HardwareDeviceService
    @Inject lateinit var hardwareRestService: HardwareRestService
    /**
     * Never reset to null; after a scan is stopped it still holds a disposed subscription.
     */
    private var scanDisposable: Disposable? = null

    fun scanTag() {
        // A scan still running is disposed first, so stopScan always reaches the one running.
        // Subscribed on io; results and errors are delivered on the main thread.
        stopScan()
        scanDisposable = hardwareDeviceService.scanTag()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ device ->
                mView.hideLoading()
                mView.onScanTagResult(device)
            }, { e ->
                Timber.d("scanTag: $e")
                // A BleScanException reason is mapped by DeviceMapper to a tag scan error; other
                // failures go to onError with the message, or an empty string when it is null, and
                // code 0.
                when (e) {
                    is BleScanException -> {
                        mView.onScanTagError(DeviceMapper.mapBleScanExceptionToError(e.reason))
                    }

                    else -> mView.onError(e.message ?: "", 0)
                }
            }, { /*no-op*/ })
    }

    fun stopScan() {
        scanDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * The tag must be non-null here, unlike the hub in registerHub, and loading is shown and
     * cleared around the request; a failed network check returns before anything is shown.
     */
    fun registerTag(deviceId: String, deviceName: String, deviceType: DeviceType, tag: FoundDevice) {
        if (!checkNetWork())
            return

        mView.showLoading()
        val observable = hardwareRestService.registerTag(deviceId, deviceName, deviceType, tag)
        observable.execute(object : BaseSubscriber<Boolean>(mView) {
            override fun onNext(success: Boolean) {
                mView.hideLoading()
                mView.onRegisterTagResult(success)
            }
        }, lifecycleProvider)
    }
}
