/*
 * Lists nearby Wi-Fi networks so the user can pick one, then passes the chosen name and the typed
 * password to SetUpHubActivity. Each onResume asks for location permission, starts a scan, reads
 * the cached results at once and registers a receiver for scan-complete broadcasts. Both the
 * immediate read and every broadcast go through getScanResult, which filters the results, keeps
 * one row per SSID and hands the rows to the adapter. onStop unregisters the receiver only when a
 * scan was started. Results from the setup screen either close this screen with success or trigger
 * a new scan.
 */
package com.dalbero.brush.hardware.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.input.input
import com.dalbero.brush.base.data.protocol.WifiData
import com.dalbero.brush.base.ext.BroadcastReceiver
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.ui.adapter.WifiListAdapter
import kotlinx.android.synthetic.main.activity_connect_wifi.*
import timber.log.Timber

/**
 * 绑定配网
 */
class ConnectWifiActivity : BaseActivity() {

    private lateinit var mWifiManager: WifiManager
    private lateinit var mWifiListAdapter: WifiListAdapter
    /**
     * Replaced by a new list on every successful read, with one entry per SSID, strongest signal
     * first. This same instance is what the adapter receives.
     */
    private var wifiList: MutableList<WifiData> = mutableListOf()
    /**
     * Tracks the SSIDs in wifiList: getScanResult removes names missing from the latest scan and
     * adds each name it lists.
     */
    private val wifiSSIDSet = HashSet<String>()
    /**
     * Set to true only once the receiver is registered, so onStop calls unregisterReceiver only
     * then. Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered.
     */
    private var isScanWifiStart = false

    /**
     * When the location settings screen returns with this code, onActivityResult rescans whatever
     * the result code.
     */
    private val REQUEST_ENABLE_LOCATION = 201

    // A finished scan closes the loading dialog even when it found no network.
    private val mBroadcastReceiver = BroadcastReceiver { c, intent -> mLoadingDialog.hideLoading(); getScanResult() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect_wifi)
        initView()
        // Once a screen: with location services off no network is listed, so the user is sent
        // to turn them on. The scan itself starts in onResume.
        checkLocationServiceEnabled()
    }

    override fun onResume() {
        super.onResume()
        scanWifi()
    }

    override fun onStop() {
        super.onStop()
        unRegisterBroadcast()
    }

    private fun initView() {
        mWifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        mReloadTv.setOnClickListener {
            scanWifi()
            getScanResult()
        }

        mWifiRv.layoutManager = LinearLayoutManager(this)
        mWifiListAdapter = WifiListAdapter(this)
        mWifiRv.adapter = mWifiListAdapter
        // Tapping a row opens the password sheet for that row's SSID.
        mWifiListAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<WifiData> {
            override fun onItemClick(item: WifiData, position: Int) {
                showInputPwdDialog(item.wifiSSID)
            }
        })
    }

    /**
     * Buckets an RSSI in dBm into 0..3. For example, -100 dBm or weaker gives 0, and -55 dBm or
     * stronger gives 3.
     */
    private fun getWifiLevel(wifiLevel: Int): Int {
        return WifiManager.calculateSignalLevel(wifiLevel, 4)
    }

    /**
     * The loading dialog is shown before the permission prompt. If permission is denied or the
     * request errors, the screen finishes. If it is granted, the cached results are shown while
     * the new scan runs, and the receiver then delivers the fresh ones.
     */
    private fun scanWifi() {
        mLoadingDialog.showLoading()
        getRxPermission()
            .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe({ aBoolean ->
                if (aBoolean) {
                    val result = mWifiManager.startScan()
                    getScanResult()
                    Timber.d("scan results: $result")
                    isScanWifiStart = true
                    registerBroadcast()
                } else {
                    Timber.d("scan request permission fail")
                    finish()
                }
            }, { throwable ->
                Timber.d("scan request permission ${throwable.message}")
                finish()
            })
    }

    private fun getScanResult() {
        val scanResults = mWifiManager.scanResults
        // Keeps only results below 4900 MHz, which is the 2.4 GHz band. For example, 2437 is kept
        // and 5180 is dropped. Results with blank or hidden SSIDs are also dropped. Sorting
        // strongest first means that when one SSID appears more than once, the dedup below keeps
        // its strongest entry: "Home" at -40 and at -70 leaves only -40.
        val list = scanResults.asSequence()
            .filter { it.frequency < 4900 }
            .filter { !it.SSID.isNullOrBlank() }
            .sortedByDescending { it.level }
            .map {
                WifiData(it.SSID, getWifiLevel(it.level), realLevel = it.level)
            }
            .toList()

        // Forgets SSIDs from the previous list that this scan no longer reports.
        for (data in wifiList) {
            val o = list.firstOrNull {
                it.wifiSSID == data.wifiSSID
            }
            if (o == null) {
                wifiSSIDSet.remove(data.wifiSSID)
            }
        }

        // Dedup is a linear search per entry. Each SSID is added once, at its first and strongest
        // position.
        wifiList = mutableListOf()
        for (data in list) {
            val o = wifiList.firstOrNull {
                it.wifiSSID == data.wifiSSID
            }
            if (o == null) {
                wifiList.add(data)
                wifiSSIDSet.add(data.wifiSSID)
            }
        }

        Timber.d("results: $wifiList")
        // On an empty scan the loading dialog stays up until the scan's broadcast, and the adapter
        // keeps its previous rows until a later broadcast brings results.
        if (wifiList.isNotEmpty()) {
            mLoadingDialog.hideLoading()
            if (wifiList.size > 1) {
                // Orders rows by raw dBm, so -40 comes before -70.
                wifiList.sortByDescending {
                    it.realLevel
                }
            }
            mWifiListAdapter.setData(wifiList)
        }
    }

    private fun registerBroadcast() {
        val filter = IntentFilter()
        // Fires when a scan finishes, which lets results arrive after the immediate read in
        // scanWifi.
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        registerReceiver(mBroadcastReceiver, filter)
    }

    private fun unRegisterBroadcast() {
        if (isScanWifiStart) {
            unregisterReceiver(mBroadcastReceiver)
        }
        isScanWifiStart = false
    }


    private fun checkLocationServiceEnabled() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked, so network-only location still counts as off. The
        // dialog cannot be dismissed except through OK, which opens location settings.
        val locationEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        if (!locationEnable) {
            MaterialDialog(this).show {
                this.title(R.string.error_generic_title)
                this.cancelOnTouchOutside(false)
                this.cancelable(false)
                this.message(text = getString(R.string.need_location_service))
                this.positiveButton(R.string.ok) {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(intent, REQUEST_ENABLE_LOCATION)
                }
            }
        }
    }

    private fun showInputPwdDialog(wifiName: String) {
        val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.show {
            this.cornerRadius(8f)
            this.title(R.string.enter_password)
            message(text = getString(R.string.enter_password_message) + " \"" + wifiName + "\"")
            // Runs when the connect button is pressed. Leading and trailing spaces are trimmed
            // from the password, while the SSID is passed unchanged.
            input(hint = "wifi password") { _, charSequence ->
                val intent = Intent(this@ConnectWifiActivity, SetUpHubActivity::class.java)
                intent.putExtra("wifi_name", wifiName)
                intent.putExtra("wifi_password", charSequence.toString().trim())
                startActivityForResult(intent, HardwareConstant.INTENT_REQUEST_SET_UP_HUB)
            }
            positiveButton(R.string.connect)
            negativeButton(R.string.cancel)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult requestCode: $requestCode   resultCode: $resultCode")
        //连接Wifi界面返回
        if (requestCode == HardwareConstant.INTENT_REQUEST_SET_UP_HUB) {
            if (resultCode == HardwareConstant.INTENT_RESULT_SETUP_SUCCESS) {
                setResult(HardwareConstant.INTENT_RESULT_SETUP_SUCCESS)
                finish()
            } else if (resultCode == HardwareConstant.INTENT_RESULT_SETUP_FAIL) {
                scanWifi()
            }
        } else if (requestCode == REQUEST_ENABLE_LOCATION) {
            scanWifi()
        }
    }
}
