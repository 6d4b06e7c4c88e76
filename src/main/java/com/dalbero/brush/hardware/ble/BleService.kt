package com.dalbero.brush.hardware.ble

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.rx.rxbus.SetupHubType
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.data.protocol.SetupHubResponseType
import com.dalbero.brush.hardware.service.mapper.DeviceMapper
import com.jakewharton.rx.ReplayingShare
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.UUID

import timber.log.Timber

/**
 * Holds the BLE link to one hub during set-up. SetUpHubActivity starts it with a
 * BleServiceRequestType; the outcome comes back as SetupHubType events on RxBus, on the main
 * thread: CONNECTED once the hub's notifications are on, SUCCESS or FAIL (with the
 * SetupHubResponse) for the hub's reply, DISCONNECTED when the link is lost.
 */
class BleService : Service() {

    private val writeCharUuid = UUID.fromString(HardwareConstant.BLE_UUID_WRITE_CHARACTERISTIC)
    private val readCharUuid = UUID.fromString(HardwareConstant.BLE_UUID_READ_CHARACTERISTIC)
    private lateinit var rxBleClient: RxBleClient
    private val disposables = CompositeDisposable()
    private var disconnectTrigger = PublishSubject.create<Boolean>()
    private var connection: Observable<RxBleConnection>? = null

    override fun onCreate() {
        super.onCreate()
        rxBleClient = RxBleClient.create(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val type = intent?.getSerializableExtra(BleRequestDataType.BLE_REQUEST_TYPE.name) as? BleServiceRequestType
        Timber.d("onStartCommand: $type")
        when (type) {
            BleServiceRequestType.CONNECT ->
                intent.getStringExtra(BleRequestDataType.BLE_REQUEST_PARAMETER.name)?.let { connect(it) }
            BleServiceRequestType.F2_COMMAND ->
                intent.getByteArrayExtra(BleRequestDataType.BLE_REQUEST_PARAMETER.name)?.let { write(it) }
            BleServiceRequestType.DISCONNECT -> disconnect()
            BleServiceRequestType.RESET -> stopSelf()
            null -> {}
        }
        return START_NOT_STICKY
    }

    private fun connect(macAddress: String) {
        disconnect()
        // One shared connection for the notifications and the writes; DISCONNECT ends it.
        val shared = rxBleClient.getBleDevice(macAddress)
            .establishConnection(false)
            .takeUntil(disconnectTrigger)
            .compose(ReplayingShare.instance())
        connection = shared
        // Notifications are on before CONNECTED is posted, so the reply to the F2 write is not missed.
        disposables.add(shared
            .flatMap { it.setupNotification(readCharUuid) }
            .flatMap { replies -> replies.map<Any> { it }.startWith(SetupHubType.SETUP_HUB_CONNECTED) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it !is ByteArray) {
                    RxBus.instance.postRxEvent(it)
                    return@subscribe
                }
                val response = DeviceMapper.getSetupHubResponse(it)
                if (response.responseType == SetupHubResponseType.OK) {
                    RxBus.instance.postRxEvent(SetupHubType.SETUP_HUB_SUCCESS)
                } else {
                    RxBus.instance.postRxEvent(SetupHubType.SETUP_HUB_FAIL, response)
                }
            }, {
                Timber.d("connection: $it")
                RxBus.instance.postRxEvent(SetupHubType.SETUP_HUB_DISCONNECTED)
            }))
    }

    private fun write(request: ByteArray) {
        val current = connection ?: return
        // The long write sends the request in 20-byte pieces; the hub answers by notification.
        disposables.add(current.firstOrError()
            .flatMap {
                it.createNewLongWriteBuilder()
                    .setCharacteristicUuid(writeCharUuid)
                    .setMaxBatchSize(20)
                    .setBytes(request)
                    .build()
                    .firstOrError()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ Timber.d("F2 written: ${it.size} bytes") }, {
                Timber.d("write: $it")
                RxBus.instance.postRxEvent(SetupHubType.SETUP_HUB_DISCONNECTED)
            }))
    }

    private fun disconnect() {
        // Unsubscribed first, so a deliberate disconnect posts no DISCONNECTED.
        disposables.clear()
        disconnectTrigger.onNext(true)
        disconnectTrigger = PublishSubject.create()
        connection = null
    }

    override fun onDestroy() {
        disconnect()
        super.onDestroy()
    }
}
