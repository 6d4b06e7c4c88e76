/*
 * Runs the hub setup screen. It asks for location permission, has the presenter scan for a hub
 * over BLE, connects to the first hub found, sends it the Wi-Fi credentials and, once the hub
 * confirms, registers it and lists the cached hubs. Work on the device is sent to BleService as
 * started-service intents, and progress comes back as UISetupHubEvent messages on RxBus. The scan
 * and registration results come back through the SetUpHubView callbacks. macAddress and hub are
 * shared across these steps: the scan result sets them, connecting and registering read them, and
 * a retry clears them.
 */
package com.dalbero.brush.hardware.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.dalbero.brush.base.data.protocol.HubData
import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.rx.rxbus.SetupHubType
import com.dalbero.brush.base.rx.rxbus.UISetupHubEvent
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.ble.BleRequestDataType
import com.dalbero.brush.hardware.ble.BleService
import com.dalbero.brush.hardware.ble.BleServiceRequestType
import com.dalbero.brush.hardware.data.protocol.FoundDevice
import com.dalbero.brush.hardware.data.protocol.SetupHubResponse
import com.dalbero.brush.hardware.data.protocol.SetupHubResponseType
import com.dalbero.brush.hardware.exception.DeviceAlreadyExistException
import com.dalbero.brush.hardware.exception.ScanBleExceptionType
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.SetUpHubPresenter
import com.dalbero.brush.hardware.presenter.view.SetUpHubView
import com.dalbero.brush.hardware.service.mapper.DeviceMapper
import com.dalbero.brush.hardware.ui.adapter.HubAdapter
import com.dalbero.brush.provider.cache.GlobalCache
import com.dalbero.brush.provider.cache.MockData
import com.dalbero.brush.provider.sp.SharedPreferencesHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_setup_hub.*

import timber.log.Timber

class SetUpHubActivity : BaseMvpActivity<SetUpHubPresenter>(), SetUpHubView {

    /**
     * lateinit and assigned in setUpRecyclerView. onCreate builds the view before onResume calls
     * loadData, so the adapter exists before it is used.
     */
    private lateinit var  mHubAdapter: HubAdapter
    /**
     * Never changed in place. Each refresh swaps in a new mutable copy of
     * GlobalCache.cacheHubList.
     */
    private var mHubList = mutableListOf<HubData>()

    private var mRetryDialog: MaterialDialog? = null
    private var mGoToWifiDialog: MaterialDialog? = null

    /**
     * Filled from the launching intent and read only by sendMessage. An extra that is missing
     * becomes an empty string.
     */
    private var wifiSSID: String = ""
    private var wifiPassword: String = ""

    /**
     * Set by onScanHubResult and read by connect and the SETUP_HUB_SUCCESS handler. Both retry
     * paths clear it.
     */
    private var macAddress: String = ""
    private var hub: FoundDevice? = null

    /**
     * Request codes that onActivityResult matches to know which system screen has returned.
     */
    private val REQUEST_ENABLE_BT           = 1
    private val REQUEST_ENABLE_LOCATION     = 2

    private var currentAnimationIndex       = 0
    private var ANIMATION_STEP_0            = 0
    private val ANIMATION_STEP_1            = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup_hub)

        // Events are subscribed before the scan starts, so the connect, success and failure events
        // that follow a scan result are received.
        initView()
        registerRxEvent()
        startScanHub()
    }

    private fun loadMockData() {
        //Emulate we search ble devcie, 5 second latter load mock data
        Observable.timer(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                MockData.initMockHubData()
                loadData()
            }
    }

    private fun initView() {

        wifiSSID = intent.getStringExtra("wifi_name") ?: ""
        wifiPassword = intent.getStringExtra("wifi_password") ?: ""
        // Only whether a password was given is logged. The password itself is replaced by a mask.
        Timber.d("wifiSSID: $wifiSSID, wifiPassword: ${if (wifiPassword.isEmpty()) "" else "***"}")

        // Finishing here keeps whatever result enableNextBtn has already set.
        mNextBtn.setOnClickListener {
            finish()
        }

        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {

        mHubRv.layoutManager = LinearLayoutManager(this)
        mHubAdapter = HubAdapter(this)
        mHubRv.adapter = mHubAdapter
    }

    private fun registerRxEvent() {
        RxBus.instance
            .register(UISetupHubEvent::class.java)
            .compose(this.bindToLifecycle())
            .subscribe {
                Timber.d("registerRxEvent: ${it.setupHubType}")
                when(it.setupHubType) {
                    SetupHubType.SETUP_HUB_SUCCESS       -> {
                                                // The device id is derived from the MAC address kept
                                                // from the scan result. BleService is then reset so
                                                // the hub connection is released before the next
                                                // scan.
                                                mPresenter.registerHub(DeviceMapper.convertMacAddressToDeviceId(macAddress), "", hub)
                                                startCommand(BleServiceRequestType.RESET)
                    }
                    SetupHubType.SETUP_HUB_FAIL          -> {
                                                // The event parameter must be a SetupHubResponse.
                                                // Any other type throws at this cast.
                                                val response: SetupHubResponse = it.parameter as SetupHubResponse
                                                // Only a Wi-Fi authentication error leads to the
                                                // dialog that ends the screen. Every other failure
                                                // offers a retry scan instead.
                                                if (response.responseType == SetupHubResponseType.WIFI_ERROR &&
                                                    DeviceMapper.isWifiErrorDueToAuthFail(response.wifiErrorResponseType)) {
                                                    showGoToWifiDialog(getString(R.string.check_wifi_and_pwd))
                                                } else {
                                                    showRetryDialog(null)
                                                }
                    }
                    SetupHubType.SETUP_HUB_CONNECTED     -> {
                                                mModeTv.text = getString(R.string.activity_setup_hub_binding_mode)
                                                mNewDeviceModeTv.text = getString(R.string.activity_setup_hub_binding_mode)
                                                // The credentials go out only after the BLE link
                                                // reports it is connected.
                                                sendMessage()
                    }
                    SetupHubType.SETUP_HUB_DISCONNECTED  -> {
                                                showRetryDialog(null)
                    }
                    else                    -> {}
                }
            }
    }

    private fun loadData() {
        // A null or empty cache leaves the current list and views untouched.
        val cacheHubList = GlobalCache.cacheHubList?.toMutableList()
        if (cacheHubList != null && cacheHubList.isNotEmpty()) {
            mHubList = cacheHubList
            switchViewFromAnimationToDevice()
            mProgressIv.playAnimation()
            mProgressIv.visibility = View.VISIBLE

            mHubAdapter.setData(mHubList)
            enableNextBtn()
        }
    }

    private fun switchViewFromAnimationToDevice() {
        mAnimationContainer.visibility = View.GONE
        mDeviceContainer.visibility = View.VISIBLE
        // For example, with 3 hubs the label reads the devices_capital string followed by "(3)".
        mDevicesCountTv.text = "${getString(R.string.devices_capital)} (${mHubList.size})"
    }

    private fun startScanHub() {
        // Both location permissions are asked for together. A false result or an error closes the
        // screen, and true starts a new scan.
        getRxPermission()
            .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(
                { granted ->
                    if (granted) {
                        Timber.d("granted: $granted")
                        mModeTv.text = getString(R.string.activity_setup_hub_searching_mode)
                        mNewDeviceModeTv.text = getString(R.string.activity_setup_hub_searching_mode)
                        // The spinner is shown only once the device list has replaced the intro
                        // animation.
                        if (mDeviceContainer.visibility == View.VISIBLE) {
                            mProgressIv.visibility = View.VISIBLE
                            mProgressIv.playAnimation()
                        }
                        mPresenter.scanHub()
                    } else {
                        Timber.d("scan request permission fail")
                        finish()
                    }
                },
                {
                    Timber.d("scan request permission ${it.message}")
                    finish()
                }
            )
    }

    private fun enableBle() {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(intent, REQUEST_ENABLE_BT)
    }

    private fun enableLocation() {

        MaterialDialog(this).show {
            title(R.string.error_generic_title)
            message(text = getString(R.string.enable_ble))
            positiveButton(R.string.ok) {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, REQUEST_ENABLE_LOCATION)
            }
        }

    }

    private fun enableNextBtn() {
        // The success result is set as soon as at least one hub is listed, so leaving by the Next
        // button or by back reports success.
        setResult(HardwareConstant.INTENT_RESULT_SETUP_SUCCESS)
        mNextBtn.isEnabled = true
    }

    /**
     * Connect BLE
     */
    private fun connect() {

        Timber.d("connect")
        startCommand(BleServiceRequestType.CONNECT, macAddress)
    }

    private fun disconnect() {
        Timber.d("disconnect")
        startCommand(BleServiceRequestType.DISCONNECT)
    }

    /**
     * Send message
     */
    private fun sendMessage() {
        Timber.d("sendMessage")
        // The payload is built from the Wi-Fi name, the password and the stored user email.
        startCommand(BleServiceRequestType.F2_COMMAND, DeviceMapper.prepareSetupHubRequest(wifiSSID, wifiPassword, SharedPreferencesHelper.userEmail))
    }

    /**
     * Every call starts BleService with the request type under BLE_REQUEST_TYPE. A String or
     * ByteArray parameter is added under BLE_REQUEST_PARAMETER. A parameter of any other type is
     * not added.
     */
    private fun startCommand(bleServiceRequestType: BleServiceRequestType, requestParameter: Any? = null) {
        Timber.d("startCommand : mContext.startService")
        if (requestParameter == null) {
            val mBLEServiceIntent = Intent(this, BleService::class.java)
            val bundle =
                Bundle()
            bundle.putSerializable(BleRequestDataType.BLE_REQUEST_TYPE.name, bleServiceRequestType)
            mBLEServiceIntent.putExtras(bundle)
            startService(mBLEServiceIntent)
        } else {
            val mBLEServiceIntent = Intent(this, BleService::class.java)
            val bundle =
                Bundle()
            bundle.putSerializable(BleRequestDataType.BLE_REQUEST_TYPE.name, bleServiceRequestType)
            if (requestParameter is String) {
                bundle.putString(
                    BleRequestDataType.BLE_REQUEST_PARAMETER.name,
                    requestParameter
                )
            } else if (requestParameter is ByteArray) {
                bundle.putByteArray(
                    BleRequestDataType.BLE_REQUEST_PARAMETER.name,
                    requestParameter
                )
            }
            mBLEServiceIntent.putExtras(bundle)
            startService(mBLEServiceIntent)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            // The scan restarts once Bluetooth is on; a user who declined leaves the screen rather
            // than being asked again. Location is asked through a dialog the user can dismiss.
            REQUEST_ENABLE_BT       -> {
                if (resultCode == RESULT_OK) startScanHub() else finish()
            }
            // The result code is ignored here. The scan is simply restarted, and if location is
            // still off, onScanHubError asks again.
            REQUEST_ENABLE_LOCATION -> {
                startScanHub()
            }
            else    -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun injectComponent() {
        DaggerHardwareComponent
            .builder()
            .activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .hardwareDeviceModule(HardwareDeviceModule())
            .build()
            .inject(this)

        // The presenter reports back through this reference, so it has to be set before scanHub is
        // called.
        mPresenter.mView = this
    }

    /**
     * When scanning hub successfully, the application will create new hub, then connect & set up
     */
    override fun onScanHubResult(hub: FoundDevice) {
        Timber.d("onScanHubResult: $macAddress")

        // The first hub reported is taken as the target for connecting and registering.
        macAddress = hub.macAddress
        this.hub = hub
        Timber.d("onScanHubResult: deviceId: ${DeviceMapper.convertMacAddressToDeviceId(macAddress)}")
        // Scanning stops before connecting, so no further scan results arrive during pairing.
        mPresenter.stopScan()
        mModeTv.text = getString(R.string.activity_setup_hub_paring_mode)
        mNewDeviceModeTv.text = getString(R.string.activity_setup_hub_paring_mode)

        connect()
    }

    override fun onScanHubError(scanBleExceptionType: ScanBleExceptionType) {
        Timber.d("onScanHubError: ${scanBleExceptionType.name}")

        // Missing permission leads to another permission request through startScanHub. Error types
        // without a branch are ignored.
        when(scanBleExceptionType) {
            ScanBleExceptionType.BLUETOOTH_NOT_AVAILABLE                     -> showErrorDialog(getString(R.string.check_bluetooth))
            ScanBleExceptionType.LOCATION_PERMISSION_NOT_GRANTED             -> startScanHub()
            ScanBleExceptionType.BLUETOOTH_NOT_ENABLED                       -> enableBle()
            ScanBleExceptionType.LOCATION_SERVICES_NOT_ENABLED               -> enableLocation()
            else                                         -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Leaving the screen stops scanning and resets BleService, which drops any setup still in
     * progress.
     */
    override fun onStop() {
        super.onStop()
        mPresenter.stopScan()
        startCommand(BleServiceRequestType.RESET)
    }

    /**
     * Once the hub is registed to server successfully, it will be display on the list for users to see
     */
    override fun onRegisterHubResult(result: Boolean) {
        Timber.d("onRegisterHubResult: $result")
        // The list is reloaded from the global cache instead of appending the single hub, so it
        // mirrors whatever the cache now holds.
        mHubList = GlobalCache.cacheHubList!!.toMutableList()
        mHubAdapter.setData(mHubList)

        switchViewFromAnimationToDevice()

        mModeTv.text = getString(R.string.activity_setup_hub_success)
        mNewDeviceModeTv.text = getString(R.string.activity_setup_hub_success)

        mProgressIv.pauseAnimation()
        mProgressIv.visibility = View.INVISIBLE
        enableNextBtn()

        // Scanning resumes after a registration so more hubs can be added on the same screen.
        startScanHub() // Keep scanning

    }

    override fun onError(message: String?, errorCode: Int, e: Throwable?) {
        // A hub that is already registered is not reported. Any other error shows the retry dialog
        // with the given message.
        if (e != null && e is DeviceAlreadyExistException) {
            Timber.d("No need to handle this.")
        } else {
            showRetryDialog(message)
        }

    }

    private fun showRetryDialog(message: String?) {
        // Failure events, disconnects and presenter errors can arrive close together. This guard
        // keeps them to a single dialog.
        if (mRetryDialog?.isShowing == true) return

        // The dialog cannot be dismissed, so the user has to press retry.
        mRetryDialog = MaterialDialog(this).show {
            cancelable(false)
            cancelOnTouchOutside(false)
            title(R.string.error_generic_title)
            if (message != null)
                message(text = message)
            else
                message(R.string.error_generic_message)
            positiveButton(R.string.retry) {
                // Clearing the target means the next scan result chooses the hub afresh.
                macAddress = ""
                hub = null
                startScanHub()
            }
        }
    }

    private fun showGoToWifiDialog(message: String?) {
        if (mGoToWifiDialog?.isShowing == true) return

        // The Wi-Fi dialog takes the place of a retry dialog, because it leads to leaving the
        // screen rather than scanning again.
        if (mRetryDialog?.isShowing == true) {
            mRetryDialog?.dismiss()
        }

        mGoToWifiDialog = MaterialDialog(this).show {
            cancelable(false)
            cancelOnTouchOutside(false)
            title(R.string.error_generic_title)
            if (message != null)
                message(text = message)
            else
                message(R.string.error_generic_message)
            positiveButton(text = getString(R.string.check_wifi)) {
                macAddress = ""
                hub = null
                // The failure result is set before finish, so the caller can send the user to
                // check the Wi-Fi settings.
                setResult(HardwareConstant.INTENT_RESULT_SETUP_FAIL)
                finish()
            }
        }
    }
}
