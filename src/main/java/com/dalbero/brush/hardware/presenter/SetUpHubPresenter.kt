/*
 * Runs hub onboarding: a BLE scan for hubs, sending Wi-Fi credentials to the hub, and registering
 * it with the REST service. scanHub and stopScan share scanDisposable, the one scan subscription
 * kept here. setUpHub and registerHub run separately through execute with lifecycleProvider, and
 * no method checks that another ran first.
 */
package com.dalbero.brush.hardware.presenter

import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.data.protocol.FoundDevice
import com.dalbero.brush.hardware.presenter.view.SetUpHubView
import com.dalbero.brush.hardware.service.HardwareDeviceService
import com.dalbero.brush.hardware.service.HardwareRestService
import com.dalbero.brush.hardware.service.mapper.DeviceMapper
import com.polidea.rxandroidble2.exceptions.BleScanException

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

class SetUpHubPresenter @Inject constructor() : BasePresenter<SetUpHubView>() {
    @Inject lateinit var hardwareDeviceService: HardwareDeviceService
    @Inject lateinit var hardwareRestService: HardwareRestService
    /**
     * Never reset to null, so after a scan is stopped it still holds a disposed subscription.
     */
    private var scanDisposable: Disposable? = null

    fun scanHub() {
        // A scan still running is disposed first, so only one scan reaches the view. The scan
        // is subscribed on the io scheduler, while results and errors reach the view on the main
        // thread.
        stopScan()
        scanDisposable = hardwareDeviceService.scanHub()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ device ->
                mView.onScanHubResult(device)
            }, { e ->
                Timber.d("scanHub: $e")
                // BLE scan failures carry a reason that DeviceMapper turns into a scan error; any
                // other failure reaches onError with its message, or an empty string when that is
                // null, and code 0.
                when (e) {
                    is BleScanException -> {
                        mView.onScanHubError(DeviceMapper.mapBleScanExceptionToError(e.reason))
                    }

                    else -> mView.onError(e.message ?: "", 0)
                }
            }, { /*no-op*/ })
    }

    /**
     * Does nothing when no scan was started or the last one is already disposed.
     */
    fun stopScan() {
        scanDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Unlike registerHub there is no network check; the String the device service emits is only
     * logged, never handed to the view.
     */
    fun setUpHub(wifiSSID: String, wifiPassword: String) {
        mView.showLoading()
        val observable = hardwareDeviceService.setUpHub(wifiSSID, wifiPassword)
        observable.execute(object : BaseSubscriber<String>(mView) {
            override fun onNext(t: String) {
                Timber.d("No need to handle setup result here, since we send RxEvent to UI")
            }
        }, lifecycleProvider)
    }

    /**
     * The FoundDevice may be null and is passed straight through; no loading is shown for this
     * request.
     */
    fun registerHub(deviceId: String, deviceName: String, hub: FoundDevice?) {
        if (!checkNetWork())
            return

        val observable = hardwareRestService.registerHub(deviceId, deviceName, hub)
        observable.execute(object : BaseSubscriber<Boolean>(mView) {
            override fun onNext(success: Boolean) {
                mView.onRegisterHubResult(success)
            }
        }, lifecycleProvider)
    }
}
