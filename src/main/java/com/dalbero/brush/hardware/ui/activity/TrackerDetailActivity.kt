/*
 * Shows one sensor (tracker) and the profile linked to it, and lets the user restyle it, calibrate
 * its temperature, set the buzz timer, link or unlink an owner, or delete it. The intent extras
 * fill `mSensorData`, `mProfileData` and `mIsAllowUnlink`, and three setup methods draw the
 * header, the sensor section and the owner section from them. User actions open dialogs or bottom
 * sheets whose listener callbacks call the presenter. The presenter answers through the
 * `TrackerDetailView` callbacks at the end, which set an activity result and redraw from the
 * updated fields.
 */
package com.dalbero.brush.hardware.ui.activity

import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.customListAdapter
import com.aigestudio.wheelpicker.WheelPicker
import com.dalbero.brush.base.data.protocol.ChooseSensorStyleData
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.TagSeries
import com.dalbero.brush.base.ext.getBatteryDisplay
import com.dalbero.brush.base.ext.getDisplayName
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ext.loadTrackerStyle
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.CommonUtils
import com.dalbero.brush.base.utils.DeviceUtils
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.base.utils.TempUtils
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.data.protocol.ChooseProfileData
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.TrackerDetailPresenter
import com.dalbero.brush.hardware.presenter.view.TrackerDetailView
import com.dalbero.brush.hardware.ui.adapter.ChooseOwnerAdapter
import com.dalbero.brush.hardware.ui.fragment.CalibrateTempBottomSheetDialogFragment
import com.dalbero.brush.hardware.ui.fragment.ChangeStyleBottomSheetDialogFragment
import com.dalbero.brush.hardware.ui.fragment.ManageProfileBottomDialogFragment
import com.dalbero.brush.hardware.ui.fragment.SetOwnerConfirmationBottomSheetDialogFragment
import com.dalbero.brush.provider.cache.GlobalCache

import java.io.ByteArrayOutputStream

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_tracker_detail.*

import org.joda.time.DateTime

import timber.log.Timber

class TrackerDetailActivity : BaseMvpActivity<TrackerDetailPresenter>(), TrackerDetailView,
    ChangeStyleBottomSheetDialogFragment.OnChangeStyleListener,
    ManageProfileBottomDialogFragment.OnChangeProfileListener,
    SetOwnerConfirmationBottomSheetDialogFragment.OnConfirmChooseOwnerListener,
    CalibrateTempBottomSheetDialogFragment.OnChangeTempListener {

    /**
     * Null means no owner is linked: `setUpProfileView` draws the unlinked state and the timer
     * picker cannot be opened. `onUnlinkResult` sets it back to null, and `onConfirmChooseOwner`
     * replaces it.
     */
    private var mProfileData: ProfileData? = null
    /**
     * Filled from the required "sensor" extra in `initView`, and replaced by the cached copy after
     * a style change, so every later dialog and presenter call uses the latest object.
     */
    private lateinit var mSensorData: SensorData
    /**
     * When false, the unlink link is hidden and the header's right-hand delete text is turned off
     * while a profile is linked.
     */
    private var mIsAllowUnlink = true

    private lateinit var mAdapter: ChooseOwnerAdapter
    /**
     * Pairs of seconds and wheel label. Index 0 is 3600, which the code shows as "off", and
     * indices 1 to 28 hold 30 to 300 in steps of 10; `showTimerPicker` maps timer values to wheel
     * rows by this exact layout.
     */
    private lateinit var timerList: MutableList<Pair<Int, String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tracker_detail)
        initView()
    }

    private fun initView() {
        mProfileData = intent.getParcelableExtra("profile")
        mSensorData = intent.getParcelableExtra("sensor")!!
        mIsAllowUnlink = intent.getBooleanExtra("isAllowUnlink", true)

        timerList = mutableListOf()

        // Inside `with`, `this` is the localized seconds word, so each label reads like "30 " plus
        // that word. The loop adds 28 entries.
        with(this.getString(R.string.sec)) {
            for (index in 30..300 step 10) {
                timerList.add(Pair(index, "$index $this"))
            }
        }

        // Inserting at the front shifts the 30 to 300 entries to indices 1 to 28.
        timerList.add(0, Pair(3600, getString(R.string.off)))

        // `mSensorData` must already be set here; `setUpProfileView` also creates `mAdapter`,
        // which `chooseOwner` needs.
        initHeaderBar()
        setUpSensorView()
        setUpProfileView()
    }


    /**
     * Also runs again after a style change or an offset change, so every text it sets is
     * recomputed from the current `mSensorData`.
     */
    private fun setUpSensorView() {
        mTrackerStyleTv.text = mSensorData.getDisplayName()
        mTrackerStyleIv.loadTrackerStyle(mSensorData.style)

        mChangeStyleTv.setThrottledOnClickListener {
            changeSensorStyle()
        }

        // Shows the last four characters of the id; the id must have at least four characters or
        // `substring` throws.
        mSensorIdTv.text =
            mSensorData.id.substring(mSensorData.id.length - 4, mSensorData.id.length)

        mBatteryTv.text = mSensorData.getBatteryDisplay()


        // Celsius is used when any of the three checks holds, otherwise Fahrenheit. In both units
        // the offset is added after rounding, in the displayed unit.
        if (CommonUtils.isZh() || CommonUtils.isCnFlavor() || CommonUtils.isNonUsRegion()) {
            val tempInt = mSensorData.temperature.roundToInt() + mSensorData.temperatureOffset
            // A computed value of exactly 0 is treated as no reading and shows the slash text in
            // both fields.
            if (tempInt == 0) {
                mTempTv.text = getString(R.string.default_slash)
                mCalibrateTempTv.text = getString(R.string.default_slash)
            } else {
                mTempTv.text =
                    getString(R.string.temp_format_cn, tempInt)
                mCalibrateTempTv.text =
                    getString(R.string.temp_format_cn, tempInt)
            }
        } else {
            // Converts to Fahrenheit first, then rounds, then adds the offset, matching how
            // `onSaveTemp` derives the offset.
            val tempInt =
                TempUtils.convertCtoF(mSensorData.temperature).roundToInt() +
                        mSensorData.temperatureOffset

            if (tempInt == 0) {
                mTempTv.text = getString(R.string.default_slash)
                mCalibrateTempTv.text = getString(R.string.default_slash)
            } else {
                mTempTv.text =
                    getString(R.string.temp_format, tempInt)

                mCalibrateTempTv.text =
                    getString(R.string.temp_format, tempInt)
            }
        }

        mDeviceLastUpdateTimeTv.text =
            FormatterUtils.getDateFullFormatterForZoneId().print(DateTime(mSensorData.lastUpdatedTime))

        // get session
        val session =
            GlobalCache.cacheSessionList?.firstOrNull { it.deviceId == mSensorData.id }

        session?.let {
            mDeviceStartTimeTv.text =
                FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(DateTime(it.createdTime))

            // Integer division by 2, truncating toward zero. For example, 60 servings with a
            // counter of 20 gives 20 days, and a difference of 1 or -1 gives 0, which shows "now".
            val switchDays = (it.productDepletingServingCount - it.activityCounter) / 2

            mDeviceSwitchTimeTv.text = if (switchDays == 0) {
                getString(
                    R.string.now
                )
            } else {
                "$switchDays ${getString(R.string.days)}"
            }
        } ?: run {
            // Without a session, the start date comes from the sensor's own creation time and the
            // switch time shows a slash.
            mDeviceStartTimeTv.text =
                FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(DateTime(mSensorData.createdTime))
            mDeviceSwitchTimeTv.text = getString(R.string.default_slash)
        }

        // The result comes back through `onSaveTemp`.
        mCalibrateTempContainer.setThrottledOnClickListener {
            showSetTempDialog()
        }
    }

    /**
     * The header's right text starts the delete flow; whether it is shown is decided in
     * `setUpProfileView`.
     */
    private fun initHeaderBar() {

        val sensorId =
            mSensorData.id.substring(mSensorData.id.length - 4, mSensorData.id.length)

        with(mHeaderBar) {
            setCenterTitleText(getString(R.string.tracker_name, sensorId))
        }

        mHeaderBar.setRightTextColor(resources.getColor(R.color.logout_red))
        mHeaderBar.setOnRightTextClickListener {
            deleteTracker()
        }
    }

    /**
     * Redraws the owner section for the current `mProfileData`; `onUnlinkResult` calls it again
     * after clearing the profile.
     */
    private fun setUpProfileView() {
        mProfileData?.let { profile ->
            if (mIsAllowUnlink) {
                // Unlink and delete are shown together, and both hide together when unlinking is
                // not allowed.
                mUnLinkTv.visibility = View.VISIBLE
                mHeaderBar.setIsShowRight(true)

            } else {
                mUnLinkTv.visibility = View.INVISIBLE
                mHeaderBar.setIsShowRight(false)
            }

            mLinkTv.visibility = View.GONE

            // The image is loaded only for a non-empty URL; otherwise the view keeps whatever
            // image it already had.
            mProfileData?.let { profile ->
                mOwnerNameTv.text = profile.firstName

                if (profile.profileImageUrl.isNotEmpty()) {
                    mOwnerProfileIv.loadNetworkUrl(profile.profileImageUrl)
                }
            }

            setProfileTimer()

            mTimerContainer.setThrottledOnClickListener {
                showTimerPicker()
            }
        } ?: run {
            // The header's right text is not changed in this branch, so it keeps its previous
            // visibility.
            mOwnerNameTv.text = getString(R.string.none)
            mUnLinkTv.visibility = View.GONE
            mLinkTv.visibility = View.VISIBLE

            mOwnerProfileIv.setImageResource(R.drawable.icon_default_user_blue)

            mSetTimerTv.text = getText(R.string.default_slash)
            // Removing the listener keeps `showTimerPicker`, which dereferences `mProfileData!!`,
            // from being reached without a profile.
            mTimerContainer.setOnClickListener(null)
        }

        mLinkTv.setThrottledOnClickListener {
            chooseOwner()
        }

        mUnLinkTv.setThrottledOnClickListener {
            unLinkProfile()
        }


        // A fresh adapter is created on each call; `initAdapterData` fills it just before the
        // owner list opens.
        mAdapter = ChooseOwnerAdapter(this)
    }

    /**
     * Worked cases: 3600 shows "off"; 150 gives 2 minutes 30 seconds; 120 gives 2 minutes; 50 uses
     * the seconds format. A missing value shows 2 minutes, matching the 120-second row the picker
     * falls back to.
     */
    private fun setProfileTimer() {
        mProfileData?.buzzerTimer?.let {
            when {
                it == 3600 -> {
                    mSetTimerTv.text = getString(R.string.off)
                }

                it >= 60 -> {
                    val min = it / 60
                    val sec = it - (min * 60)
                    if (sec == 0) {
                        mSetTimerTv.text = getString(R.string.buzz_timer_format_min, min)
                    } else {
                        mSetTimerTv.text =
                            getString(R.string.buzz_timer_format_min_sec, min, sec)
                    }

                }
                else -> {
                    mSetTimerTv.text = getString(R.string.buzz_timer_format_sec, it)
                }
            }
        } ?: run {
            mSetTimerTv.text = getString(R.string.buzz_timer_format_min, 2)
        }
    }

    /**
     * Lists every cached profile, then adds a trailing entry built with no arguments. Clicking any
     * entry whose `profileData` is null leads to `addProfile`.
     */
    private fun initAdapterData() {
        val list: MutableList<ChooseProfileData> = mutableListOf()

        GlobalCache.cacheProfileList?.forEach {
            list.add(ChooseProfileData(it))
        }
        list.add(ChooseProfileData())

        mAdapter.setData(list)
    }

    /**
     * The click listener is attached after the dialog is shown, and it captures `dialog` so a
     * click can dismiss it before routing.
     */
    private fun chooseOwner() {
        initAdapterData()
        val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            cornerRadius(8f)
            customListAdapter(mAdapter, LinearLayoutManager(this@TrackerDetailActivity))
            negativeButton(R.string.cancel)
            show()
        }

        mAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<ChooseProfileData> {
            override fun onItemClick(item: ChooseProfileData, position: Int) {
                Timber.d("onItemClick: $item, $position")
                dialog.dismiss()
                item.profileData?.let {
                    showSetOwnerConfirmation(it)
                } ?: run {
                    addProfile()
                }
            }
        })
    }


    /**
     * The listener is attached after `show`; saving reaches `onSaveProfile`, and the presenter
     * later answers with `onAddProfileResult`.
     */
    private fun addProfile() {
        val bottomDialog = ManageProfileBottomDialogFragment.newInstance()
        bottomDialog.show(supportFragmentManager, "ManageProfileBottomDialogFragment")
        bottomDialog.setOnChangeProfileListener(this)

    }

    private fun unLinkProfile() {
        // `Html.fromHtml` turns the font tag into styled text, so the confirm button is drawn in
        // red.
        val unlinkRed = "<font color='#FF3B30'>${getString(R.string.unlink)}</font>"
        MaterialDialog(this).show {
            title(R.string.unlink_title)
            message(R.string.unlink_message)
            positiveButton(text = Html.fromHtml(unlinkRed)) {
                mPresenter.deleteBind(mSensorData.id)
            }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * PRO styles can be picked only when the sensor's tag series is PRO. A chosen style comes back
     * through `onSaveStyle`.
     */
    private fun changeSensorStyle() {
        val bottomDialog = ChangeStyleBottomSheetDialogFragment.newInstance()
        bottomDialog.show(supportFragmentManager, "ChangeStyleBottomDialogFragment")
        bottomDialog.setCurrentStyle(
            ChooseSensorStyleData(
                mSensorData.style,
                false
            )
        )
        bottomDialog.setEnablePro(mSensorData.tagSeries == TagSeries.PRO)

        bottomDialog.setOnChangeStyleListener(this)
    }

    /**
     * Confirming asks the presenter to delete the device; `onRemoveDeviceResult` then closes this
     * screen.
     */
    private fun deleteTracker() {
        val unlinkRed = "<font color='#FF3B30'>${getString(R.string.delete)}</font>"
        MaterialDialog(this).show {
            title(text = getString(R.string.remove_tag))
            message(text = getString(R.string.remove_tag_message))
            positiveButton(text = Html.fromHtml(unlinkRed)) {
                mPresenter.deleteDevice(mSensorData.id)
            }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * Needs a linked profile; it is reached only through the timer row listener, which is set only
     * while `mProfileData` is non-null.
     */
    private fun showTimerPicker() {

        // Maps the stored timer to a wheel row. A listed value v goes to row (v - 30) / 10 + 1, so
        // 90 gives row 7, and 3600 gives row 0. A null or unlisted value such as 125 gives row 10,
        // which holds 120.
        val selectIndex = when {
            mProfileData!!.buzzerTimer == null -> {
                10
            }

            timerList.firstOrNull { it.first == mProfileData!!.buzzerTimer } == null -> {
                10
            }

            timerList.firstOrNull { it.first == mProfileData!!.buzzerTimer }!!.first == 3600 -> {
                0
            }

            else -> {
                (timerList.firstOrNull {
                    it.first == mProfileData!!.buzzerTimer
                }!!.first - 30) / 10 + 1
            }
        }

        // Starts as the value of the row the wheel shows (the stored timer, or 120 s if unset or
        // unlisted) and changes only when the wheel moves, so confirming without scrolling saves
        // what is shown.
        var selectValue: Int = timerList[selectIndex].first

        val dialog = MaterialDialog(this).show {
            title(R.string.set_timer)
            customView(R.layout.custom_picker_timer)
            getCustomView().findViewById<WheelPicker>(R.id.mPicker)
                .setSelectedItemPosition(selectIndex)
            // Writes the choice into the profile before sending it, so `onEditProfileResult`
            // redraws the label from the local value.
            positiveButton(R.string.confirm) {
                mProfileData!!.buzzerTimer = selectValue
                mPresenter.editProfileTimer(mProfileData!!)
            }
            negativeButton(R.string.cancel)
        }

        // The wheel data is assigned after the dialog is shown, and the selected position is
        // applied again once the data is set.
        val pickerView =
            (dialog.getCustomView().findViewById(R.id.mPicker) as WheelPicker).apply {

                // `Resources.getFont` exists only from API 26, so older devices keep the wheel's
                // default typeface.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val typeFace: Typeface =
                        this@TrackerDetailActivity.resources.getFont(R.font.sf_pro_text_regular)
                    setTypeface(typeFace)
                }
                data = timerList.map {
                    it.second
                }
                visibleItemCount = 7

                selectedItemPosition = selectIndex

                // Updates the captured `selectValue` that the confirm button reads.
                setOnItemSelectedListener { _, data, position ->
                    Timber.d("data: $data")
                    selectValue = timerList[position].first
                }
            }
    }

    /**
     * Sends only the chosen `tagStyle` with the sensor id; `onChangeStyleResult` follows.
     */
    override fun onSaveStyle(chooseSensorStyleData: ChooseSensorStyleData) {
        Timber.d("onSave: $chooseSensorStyleData")
        mPresenter.changeStyle(
            mSensorData.id,
            chooseSensorStyleData.tagStyle
        )
    }

    /**
     * Builds the component, injects the presenter, then gives the presenter this activity as its
     * view so the result callbacks below reach it.
     */
    override fun injectComponent() {
        DaggerHardwareComponent.builder()
            .activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .hardwareDeviceModule(HardwareDeviceModule())
            .build().inject(this)
        mPresenter.mView = this
    }

    /**
     * The result flag is not checked: the caller is told the owner changed and the screen closes.
     */
    override fun onRemoveDeviceResult(result: Boolean) {
        setResult(HardwareConstant.INTENT_RESULT_TRACK_OWNER_CHANGED)
        finish()
    }

    /**
     * Sets the owner-changed result, then redraws the owner section in its unlinked state.
     */
    override fun onUnlinkResult(result: Boolean) {
        setResult(HardwareConstant.INTENT_RESULT_TRACK_OWNER_CHANGED)

        mProfileData = null
        setUpProfileView()
    }

    /**
     * Reloads the sensor from the cache by id and redraws the sensor section. If the cache has no
     * match, the old data stays, but the style-changed result is still set.
     */
    override fun onChangeStyleResult(result: Boolean) {

        val sensor =
            GlobalCache.cacheSensorList?.firstOrNull { it.id == mSensorData.id }

        setResult(HardwareConstant.INTENT_RESULT_TRACKER_STYLE_CHANGED)

        sensor?.let {
            mSensorData = it
            setUpSensorView()
        }
    }

    /**
     * The new offset was already written into `mSensorData` by `onSaveTemp`, so the redraw shows
     * it.
     */
    override fun onChangeTagTempOffsetResult(result: Boolean) {

        Timber.d("onChangeTagTempOffsetResult: $result")
        setUpSensorView()

    }

    /**
     * Rebuilds the owner list from the cache, then asks the user to confirm linking the new
     * profile.
     */
    override fun onAddProfileResult(result: ProfileData) {
        initAdapterData()
        showSetOwnerConfirmation(result)
    }

    /**
     * Redraws the label from `buzzerTimer`, which the picker set before the request.
     */
    override fun onEditProfileResult(result: Boolean) {
        setProfileTimer()
    }

    /**
     * Passes both the profile and the sensor; confirming reaches `onConfirmChooseOwner`.
     */
    private fun showSetOwnerConfirmation(profileData: ProfileData) {
        val bottomDialog = SetOwnerConfirmationBottomSheetDialogFragment.newInstance()
        bottomDialog.show(supportFragmentManager, "SetOwnerConfirmationBottomDialogFragment")
        bottomDialog.setCurrentProfile(profileData)
        bottomDialog.setCurrentSensor(mSensorData)
        bottomDialog.setOnConfirmLinkListener(this)
    }

    /**
     * Passes the raw Celsius reading rounded, with neither the offset nor the Fahrenheit
     * conversion applied.
     */
    private fun showSetTempDialog() {
        val bottomDialog = CalibrateTempBottomSheetDialogFragment.newInstance()
        bottomDialog.show(supportFragmentManager, "CalibrateTempBottomSheetDialogFragment")
        bottomDialog.setCurrentTemp(mSensorData.temperature.roundToInt())
        bottomDialog.setOnChangeTempListener(this)
    }

    /**
     * An empty first name stops the save with an error dialog and sends nothing.
     */
    override fun onSaveProfile(profileData: ProfileData, imageBitmap: Bitmap?) {

        if (profileData.firstName.isEmpty()) {

            MaterialDialog(this).show {
                title(R.string.error_generic_title)
                message(R.string.provider_name_need)
                positiveButton(R.string.confirm)
            }
            return
        }

        imageBitmap?.let {
            Timber.d("onSave: imageBitmap exist, upload first")

            // Compresses the bitmap to JPEG at quality 100, then encodes the bytes as hex text for
            // the presenter.
            ByteArrayOutputStream().run {
                it.compress(Bitmap.CompressFormat.JPEG, 100, this)
                val userImage: String = DeviceUtils.bytesToHex(this.toByteArray())
                mPresenter.addProfileWithImage(profileData, userImage)
            }
        } ?: kotlin.run {
            Timber.d("onSave: no image, save profile only")
            mPresenter.addProfile(
                profileData
            )
        }

    }

    /**
     * Updates the local state and views directly. The timer listener is set again because the
     * unlinked state had removed it.
     */
    override fun onConfirmChooseOwner(profileData: ProfileData) {

        mProfileData = profileData

        setProfileTimer()
        mTimerContainer.setThrottledOnClickListener {
            showTimerPicker()
        }

        if (profileData.profileImageUrl.isNotEmpty()) {
            mOwnerProfileIv.loadNetworkUrl(
                profileData.profileImageUrl
            )
        } else {
            mOwnerProfileIv.setImageResource(R.drawable.icon_default_user_blue)
        }
        // An empty name leaves the previous text in place, such as the "none" placeholder.
        if (profileData.firstName.isNotEmpty()) {
            mOwnerNameTv.text = profileData.firstName
        }
        mLinkTv.visibility = View.GONE
        mUnLinkTv.visibility = View.VISIBLE
    }

    override fun onSaveTemp(temp: Int) {
        Timber.d("onSaveTemp: $temp")
        // Stores the offset against the rounded raw reading in the unit the screen shows, so that
        // reading plus the offset equals the entered value. For example a raw 21.6 rounds to 22,
        // and entering 24 stores an offset of 2 (in Fahrenheit, 71 and 74 give 3).
        mSensorData.temperatureOffset = temp - (if (CommonUtils.isZh() || CommonUtils.isCnFlavor() || CommonUtils.isNonUsRegion()) mSensorData.temperature.roundToInt() else TempUtils.convertCtoF(mSensorData.temperature).roundToInt())
        // Sends the whole sensor with the new offset; `onChangeTagTempOffsetResult` then redraws
        // the temperature.
        mPresenter.changeTagTemperatureOffset(
            mSensorData
        )

    }
}
