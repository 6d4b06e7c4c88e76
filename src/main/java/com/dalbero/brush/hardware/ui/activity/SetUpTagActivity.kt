/*
 * Lets the user find and register sensor tags over Bluetooth LE and give each one a profile before
 * moving on. On start it requests the location permissions and asks the presenter to scan. Each
 * found device is turned into a device id and, if it is not already listed, sent to the presenter
 * for registration; the registration result triggers a reload. loadData rebuilds the list from the
 * GlobalCache sensors paired with cached profiles by profileId, swaps the waiting view for the
 * device list, and enables Next once any profile matches. Tapping a tag opens a profile bottom
 * sheet, and closing it reloads the list. Scan errors lead to an error dialog, a permission retry,
 * or system prompts whose answers restart the scan.
 */
package com.dalbero.brush.hardware.ui.activity

import android.Manifest.permission
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.location.LocationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.base.data.protocol.DeviceType
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.data.protocol.FoundDevice
import com.dalbero.brush.hardware.data.protocol.SensorProfileData
import com.dalbero.brush.hardware.exception.DeviceAlreadyExistException
import com.dalbero.brush.hardware.exception.ScanBleExceptionType
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.SetUpTagPresenter
import com.dalbero.brush.hardware.presenter.view.SetUpTagView
import com.dalbero.brush.hardware.service.mapper.DeviceMapper
import com.dalbero.brush.hardware.ui.adapter.SetupTagAdapter
import com.dalbero.brush.hardware.ui.fragment.SetupTrackerProfileBottomSheetDialogFragment
import com.dalbero.brush.provider.cache.GlobalCache

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

class SetUpTagActivity : BaseMvpActivity<SetUpTagPresenter>(), SetUpTagView, DialogInterface.OnDismissListener {

    private lateinit var mTagAdapter: SetupTagAdapter
    /**
     * Holds the sensors paired with their profiles, as last built by loadData; onScanTagResult
     * checks it to skip devices that are already registered. It starts empty, so before the first
     * non-empty load every found tag is sent for registration.
     */
    private var mTagList = mutableListOf<SensorProfileData>()
    /**
     * Request codes for the two system prompts; onActivityResult uses them to tell the replies
     * apart.
     */
    private val REQUEST_ENABLE_BT = 1
    private val REQUEST_ENABLE_LOCATION = 2

    private var ANIMATION_STEP_0 = 0
    private val ANIMATION_STEP_1 = 1
    private val ANIMATION_STEP_2 = 2
    private var currentAnimationIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup_tag)
        initView()
    }

    private fun loadMockSensorData() {
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onScanTagResult(FoundDevice(
                            macAddress = "F3:3D:CA:73:F8:15",
                            deviceType = DeviceType.SENSOR,
                            tagName = "PRO"
                    ))
                }
    }

    override fun onStart() {
        super.onStart()
        // Stops any earlier scan before starting a new one; onStop stops it again when the screen
        // is hidden.
        mPresenter.stopScan()
        startScanTag()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list reflects the cache after the user returns from a
        // prompt or another screen.
        loadData()
    }

    override fun onStop() {
        super.onStop()
        mPresenter.stopScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The whole permission-and-scan path is retried once Bluetooth or location is on; a
            // user who declined leaves the screen, as on a denied permission, rather than being
            // asked again.
            REQUEST_ENABLE_BT -> if (resultCode == RESULT_OK) startScanTag() else finish()
            // The result code from the location settings screen is not used; whether location is
            // now on is read from the LocationManager instead.
            REQUEST_ENABLE_LOCATION -> if (LocationManagerCompat.isLocationEnabled(getSystemService(LOCATION_SERVICE) as LocationManager)) startScanTag() else finish()
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    private fun initView() {
        // Next only closes the screen; the result the caller sees was set earlier by enableNextBtn
        // or onDismiss.
        findViewById<Button>(R.id.mNextBtn).setOnClickListener {
            finish()
        }
        setUpRecyclerView()
    }

    private fun loadData() {
        Timber.d("loaddata")
        val sensorList = GlobalCache.cacheSensorList
        val profileList = GlobalCache.cacheProfileList
        // Nothing changes while the sensor cache is null; a null profile cache still shows the
        // sensors, each without a profile.
        sensorList ?: return
        // set when at least one sensor has a matching cached profile
        var isProfileExist = false
        val sensorProfileList = sensorList.map { sensor ->
            val sensorProfileData = SensorProfileData(
                    sensorData = sensor
            )

            // Sensors with an empty profileId are not looked up. Example: one sensor whose
            // profileId matches a cached profile and one whose id matches none give one paired
            // entry and one bare entry, and isProfileExist is set. If two cached profiles share an
            // id, the first one is used.
            if (sensor.profileId.isNotEmpty()) {
                val profile = profileList?.firstOrNull { profile ->
                    sensor.profileId == profile.profileId
                }
                profile?.let {
                    isProfileExist = true
                }
                // This assignment also runs when no profile matches, which leaves profileData
                // null.
                sensorProfileData.profileData = profile
            }
            sensorProfileData
        }.toMutableList()

        // An empty sensor list leaves the waiting view and the previous list in place.
        if (sensorProfileList.isNotEmpty()) {
            mTagList = sensorProfileList
            switchViewFromAnimationToDevice()
            mTagAdapter.setData(mTagList)
            // Nothing here turns Next off again, so once one load has found a matching profile,
            // Next stays enabled.
            if (isProfileExist) {
                // enable the next btn
                enableNextBtn()
            }
        }
    }

    private fun switchViewFromAnimationToDevice() {
        // set the container
        findViewById<LinearLayout>(R.id.mAnimationContainer).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mDeviceContainer).visibility = View.VISIBLE
    }

    // set up for device RecyclerView
    private fun setUpRecyclerView() {
        findViewById<RecyclerView>(R.id.mTagRv).layoutManager = LinearLayoutManager(this)
        // The adapter is lateinit, and loadData uses it from onResume; it is built here during
        // onCreate, so it exists before the first load.
        mTagAdapter = SetupTagAdapter(this)
        findViewById<RecyclerView>(R.id.mTagRv).adapter = mTagAdapter
        mTagAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<SensorProfileData> {
            override fun onItemClick(item: SensorProfileData, position: Int) {
                setUpTrackerProfile(item)
            }
        })
    }

    // setup personal info as SensorProfileData
    private fun setUpTrackerProfile(sensorProfileData: SensorProfileData) {
        val setupTrackerDialogFragment = SetupTrackerProfileBottomSheetDialogFragment.newInstance()
        setupTrackerDialogFragment.show(supportFragmentManager, "SetupTrackerProfileBottomDialogFragment")
        setupTrackerDialogFragment.setCurrentData(sensorProfileData)
        // The dismiss listener is this activity, so closing the sheet runs onDismiss, which
        // reloads the list.
        setupTrackerDialogFragment.setOnDismissListener(this)
    }

    /**
     * Starts the presenter's scan only when both location permissions are granted; a denial or an
     * error closes the screen. This is also called again after the Bluetooth or location prompts,
     * and when the presenter reports a missing permission.
     */
    private fun startScanTag() {
        getRxPermission()
                .request(
                        permission.ACCESS_COARSE_LOCATION,
                        permission.ACCESS_FINE_LOCATION)
                .subscribe({ granted ->
                    if (granted) {
                        Timber.d("granted: $granted")
                        mPresenter.scanTag()
                    } else {
                        // Oups permission denied
                        Timber.d("scan request permission fail")
                        finish()
                    }
                }, { throwable ->
                    Timber.d("scan request permission ${throwable.message}")
                    finish()
                })
    }

    private fun enableNextBtn() {
        // SetupActivity checks for this success code to mark the tag step as done.
        setResult(HardwareConstant.INTENT_RESULT_SETUP_SUCCESS)
        findViewById<Button>(R.id.mNextBtn).isEnabled = true
    }

    private fun enableBle() {
        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
    }

    private fun enableLocation() {
        val enableLocationService = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivityForResult(enableLocationService, REQUEST_ENABLE_LOCATION)
    }

    override fun injectComponent() {
        DaggerHardwareComponent.builder()
                .activityComponent(mActivityComponent)
                .hardwareRestModule(HardwareRestModule())
                .hardwareDeviceModule(HardwareDeviceModule())
                .build().inject(this)
        // This is set right after inject, because mPresenter only exists once the component has
        // injected it.
        mPresenter.mView = this
    }

    override fun onScanTagResult(tag: FoundDevice) {
        Timber.d("onScanTagResult: $tag")
        // Maps the MAC address to the same id form used on the cached sensors, so it can be
        // compared with sensorData.id.
        val deviceId = DeviceMapper.convertMacAddressToDeviceId(tag.macAddress)
        Timber.d("currentTagList: $mTagList")
        // A tag that is not yet in the list is sent for registration each time it is found; a
        // DeviceAlreadyExistException that may come back is dropped in onError.
        val isAlreadyExistsOnList = mTagList.firstOrNull { deviceId == it.sensorData.id } != null
        if (isAlreadyExistsOnList) {
            Timber.d("already in list, no need to register again: deviceId: $deviceId")
        } else {
            mPresenter.registerTag(
                    deviceId = deviceId,
                    deviceName = tag.tagName,
                    deviceType = tag.deviceType,
                    tag = tag
            )
        }
    }

    override fun onScanTagError(scanBleExceptionType: ScanBleExceptionType) {
        Timber.d("onScanTagError: ${scanBleExceptionType.name}")
        // A missing permission restarts the permission request. Disabled Bluetooth or location
        // opens a system prompt whose answer returns in onActivityResult. Any other type is
        // ignored.
        when (scanBleExceptionType) {
            ScanBleExceptionType.BLUETOOTH_NOT_AVAILABLE -> {
                showErrorDialog(getString(R.string.check_bluetooth))
            }
            ScanBleExceptionType.LOCATION_PERMISSION_NOT_GRANTED -> {
                startScanTag()
            }
            ScanBleExceptionType.BLUETOOTH_NOT_ENABLED -> {
                enableBle()
            }
            ScanBleExceptionType.LOCATION_SERVICES_NOT_ENABLED -> {
                enableLocation()
            }
            else -> {
            }
        }
    }

    override fun onRegisterTagResult(result: Boolean) {
        Timber.d("onRegisterTagResult: $result")
        // Reloads whether or not registration succeeded.
        loadData()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // loadData runs afterwards, so if any profile matches, enableNextBtn replaces this code
        // with the success code; the changed code remains only when no profile matches.
        setResult(HardwareConstant.INTENT_RESULT_TRACKER_STYLE_CHANGED)
        loadData()
    }

    override fun onError(message: String?, errorCode: Int, throwable: Throwable?) {
        if (throwable is DeviceAlreadyExistException) {
            // Only this exception skips the base error handling, because the same tag can be
            // reported and registered again.
            Timber.d("No need to handle this.")
        } else {
            super.onError(message, errorCode, throwable)
        }
    }
}
