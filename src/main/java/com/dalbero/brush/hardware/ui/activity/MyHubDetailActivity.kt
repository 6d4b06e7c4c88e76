/*
 * Shows one hub, titled with the end of its id, and the sensors it has seen, and lets the user
 * remove it. The hub comes from the "hub" intent extra read in initView. On each onResume,
 * loadData turns the hub's seenSensors into SensorData rows, taking styles from GlobalCache where
 * a cached sensor has the same id. The header's right text opens a confirm dialog whose positive
 * button asks the presenter to delete the hub by id, and onRemoveDeviceResult then closes the
 * screen.
 */
package com.dalbero.brush.hardware.ui.activity

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.dalbero.brush.base.data.protocol.HubData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.RemoveDevicePresenter
import com.dalbero.brush.hardware.presenter.view.RemoveDeviceView
import com.dalbero.brush.hardware.service.mapper.DeviceMapper
import com.dalbero.brush.hardware.ui.adapter.HubDetailTagAdapter
import com.dalbero.brush.provider.cache.GlobalCache
import kotlinx.android.synthetic.main.activity_my_hub_detail.*

/**
 * show a list of sensor's connected to this hub
 */
class MyHubDetailActivity: BaseMvpActivity<RemoveDevicePresenter>(), RemoveDeviceView {

    private lateinit var mHubDetailTagAdapter: HubDetailTagAdapter
    private lateinit var mHub: HubData

    override fun injectComponent() {
        DaggerHardwareComponent.builder().activityComponent(mActivityComponent)
                .hardwareRestModule(HardwareRestModule())
                .hardwareDeviceModule(HardwareDeviceModule())
                .build()
                .inject(this)

        mPresenter.mView = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_hub_detail)

        initView()
    }

    /**
     * init components, set up the tag list and the header bar
     */
    private fun initView() {
        // The extra is required: if the launching intent has no "hub" parcelable, the !! throws
        // and the screen fails to open.
        mHub = intent.getParcelableExtra<HubData>("hub")!!

        // Takes the last four characters of the id, so "A1B2C3D4" gives "C3D4". An id shorter than
        // four characters makes substring throw.
        val hubNickname = mHub.id.substring(mHub.id.length-4, mHub.id.length)

        mTagRv.layoutManager = LinearLayoutManager(this)

        mHubDetailTagAdapter = HubDetailTagAdapter(this)
        mTagRv.adapter = mHubDetailTagAdapter

        mHeaderBar.setRightTextColor(resources.getColor(R.color.logout_red))
        mHeaderBar.setCenterTitleText(getString(R.string.hub_name, hubNickname))
        mHeaderBar.setOnRightTextClickListener { deleteHub() }
    }

    private fun deleteHub() {
        val deleteText = "<font color='#FF3B30'>" + getString(R.string.delete) + "</font>"
        MaterialDialog(this).show {
            title(text = getString(R.string.remove_hub))
            message(text = getString(R.string.remove_hub_message))
            // The label is HTML with a font color, so Html.fromHtml renders the delete text in
            // that color.
            positiveButton(text = Html.fromHtml(deleteText)) {
                mPresenter.deleteDevice(mHub.id)
            }
            negativeButton(R.string.cancel)
        }
    }

    private fun loadData() {
        // Range is stored as the ordinal of the range value that DeviceMapper derives from the
        // advertising power.
        val sensors = mHub.seenSensors.map { SensorData(it.deviceid).apply {
            range = DeviceMapper.getTagRange(it.advertisingpower).ordinal
        } }
        // When the cache is null, the styles are left as SensorData sets them. Otherwise, a sensor
        // whose id has no cached match gets TagStyle.DEFAULT.
        GlobalCache.cacheSensorList?.let {
            sensors.forEach { sensor ->
                sensor.style = it.firstOrNull { cacheSensor ->
                    cacheSensor.id == sensor.id
                }?.style ?: TagStyle.DEFAULT
            }
        }

        if (sensors.isNotEmpty()){
            mConnectedTagListTitleTv.visibility = View.VISIBLE
        }else{
            mConnectedTagListTitleTv.visibility = View.GONE
        }

        // The rows come from the hub parcel received at launch, so reloading on resume refreshes
        // only the cached styles, not the seen sensors.
        mHubDetailTagAdapter.setData(sensors.toMutableList())
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onRemoveDeviceResult(result: Boolean) {
        // Closes the screen whatever the result value is, true or false.
        finish()
    }
}
