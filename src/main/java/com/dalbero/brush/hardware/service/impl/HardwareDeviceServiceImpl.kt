/*
 * Finds the app's hubs and tags over Bluetooth Low Energy with RxAndroidBle and sends a hub its
 * Wi-Fi setup. scanHub records the MAC address of each hub it reports, and setUpHub connects to
 * that address, so scanHub must have emitted first. setUpHub opens one shared connection: the
 * subscription in connectDisposable parses notifications and posts the outcome on RxBus, while the
 * returned Observable writes the request. disconnect ends both and needs a prior setUpHub call,
 * because the lateinit fields are only set there.
 */
package com.dalbero.brush.hardware.service.impl

import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.rx.rxbus.SetupHubType
import com.dalbero.brush.base.utils.DeviceUtils
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.data.protocol.FoundDevice
import com.dalbero.brush.hardware.data.protocol.SetupHubResponseType
import com.dalbero.brush.hardware.service.HardwareDeviceService
import com.dalbero.brush.hardware.service.mapper.DeviceMapper
import com.dalbero.brush.provider.sp.SharedPreferencesHelper
import com.jakewharton.rx.ReplayingShare
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.scan.ScanSettings

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.UUID

import javax.inject.Inject

import timber.log.Timber

class HardwareDeviceServiceImpl @Inject constructor() : HardwareDeviceService {

    private val serviceUuid = UUID.fromString(HardwareConstant.BLE_UUID_SERVICE)
    private val writeCharUuid = UUID.fromString(HardwareConstant.BLE_UUID_WRITE_CHARACTERISTIC)
    private val readCharUuid = UUID.fromString(HardwareConstant.BLE_UUID_READ_CHARACTERISTIC)
    private val rxBleClient = RxBleClient.create(BaseApplication.context)
    /**
     * Emitting on this ends the connection through takeUntil in setUpHub.
     */
    private val disconnectTriggerSubject = PublishSubject.create<Boolean>()
    private lateinit var connectDisposable: Disposable
    private lateinit var rxBleConnectionObservable: Observable<RxBleConnection>
    private lateinit var macAddress: String

    // Minimum signal strength for a scanned device to be reported
    private val minTagRssi = -75
    /**
     * Hubs pass from -99 dBm but tags only from -75, so a device heard at -80 can be listed as a
     * hub but not as a tag.
     */
    private val minHubRssi = -99

    override fun scanHub(): Observable<FoundDevice> {

        Timber.d("scanHub")
        val scanSettings = ScanSettings.Builder()
            .build()

        return rxBleClient.scanBleDevices(scanSettings)
            .filter { it.rssi >= minHubRssi }
            .filter { DeviceMapper.isDalberoHub(it.scanRecord.bytes) }
            .flatMap {
                Timber.d("scanHub: macAddress:${it.bleDevice.macAddress}")
                // Overwritten on each matching result, so setUpHub targets the hub reported last.
                macAddress = it.bleDevice.macAddress
                Observable.just(DeviceMapper.mapScanResultToFoundDevice(it))
            }
    }

    override fun setUpHub(wifiSSID: String, wifiPassword: String): Observable<String> {
        Timber.d("setUpHub: wifiSSID=$wifiSSID")

        // autoConnect false asks for a direct connection. ReplayingShare lets the notification
        // subscription and the write chain share this one connection, and it hands the last
        // connection to any later subscriber.
        rxBleConnectionObservable = rxBleClient
            .getBleDevice(macAddress)
            .establishConnection(false)
            .takeUntil(disconnectTriggerSubject)
            .compose(ReplayingShare.instance())

        // setupNotification emits an Observable of byte arrays, and the second flatMap flattens it
        // so each notification is parsed on its own; errors are only logged.
        connectDisposable = rxBleConnectionObservable
            .flatMap { it.setupNotification(readCharUuid) }
            .flatMap { it }
            .subscribe({
                val responseHexString = DeviceUtils.bytesToHex(it)
                Timber.d("responseHexString: $responseHexString")
                val response = DeviceMapper.getSetupHubResponse(it)
                if (response.responseType == SetupHubResponseType.OK) {
                    Timber.d("isResponseSuccess Notify UI to continue")
                    RxBus.instance.postRxEvent(
                        SetupHubType.SETUP_HUB_SUCCESS
                    )
                } else {
                    Timber.d("isResponseSuccess fail, Notify UI error")
                    RxBus.instance.postRxEvent(
                        SetupHubType.SETUP_HUB_FAIL, response
                    )
                }
            }, {
                Timber.d("error: ${it.message}")
            })

        // The request, built from the SSID, the password and the stored user email, is sent as a
        // long write in batches of 20 bytes.
        return rxBleConnectionObservable.flatMap {
            it
                .createNewLongWriteBuilder()
                .setCharacteristicUuid(writeCharUuid)
                .setMaxBatchSize(20)
                .setBytes(
                    DeviceMapper.prepareSetupHubRequest(
                        wifiSSID, wifiPassword,
                        SharedPreferencesHelper.userEmail
                    )
                )
                .build()
        }.flatMap {
            // Each completed write emits an empty string; whether setup succeeded arrives only
            // through RxBus.
            val responseHexString = DeviceUtils.bytesToHex(it)
            Timber.d("writeBytes: $responseHexString")
            Observable.just("")
        }
    }

    /**
     * Disposing first stops notification handling; the subject then ends the shared connection for
     * the write chain as well.
     */
    override fun disconnect() {
        connectDisposable.dispose()
        disconnectTriggerSubject.onNext(true)
    }

    override fun scanTag(): Observable<FoundDevice> {

        Timber.d("scanTag")
        val scanSettings = ScanSettings.Builder()
            .build()

        // Same as scanHub, but with the stricter tag RSSI limit and the tag check, and no MAC
        // address is stored.
        return rxBleClient.scanBleDevices(scanSettings)
            .filter { it.rssi >= minTagRssi }
            .filter { DeviceMapper.isDalberoTag(it.scanRecord.bytes) }
            .flatMap {
                Observable.just(DeviceMapper.mapScanResultToFoundDevice(it))
            }
    }
}
