/*
 * Shows and edits the notification settings of one profile: a main push toggle, email, idle and
 * consumption toggles, and morning and evening alarm hours for idle reminders. initView reads the
 * ProfileData passed in, loadData copies its fields into local state, and setUpView redraws the
 * screen from that state. Each click handler changes the state and redraws. The alarm rows open a
 * bottom sheet that reports back through onSaveNotification. Edits stay local until back is
 * pressed: onBackPressed writes them into the ProfileData and hands it to the presenter, and
 * onEditProfileResult then closes the screen.
 */
package com.dalbero.brush.hardware.ui.activity

import android.os.Bundle
import android.view.View
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.ProfileNotificationPresenter
import com.dalbero.brush.hardware.presenter.view.ProfileNotificationView
import com.dalbero.brush.hardware.ui.fragment.SetProfileNotificationBottomSheetDialogFragment
import kotlinx.android.synthetic.main.activity_profile_nitification.*
import timber.log.Timber

class ProfileNotificationActivity: BaseMvpActivity<ProfileNotificationPresenter>(), ProfileNotificationView,
    SetProfileNotificationBottomSheetDialogFragment.OnSaveNotificationListener {

    /**
     * Local working copies of the profile switches; they are written back to mProfileData only in
     * onBackPressed.
     */
    private var isNotificationOn: Boolean = false
    private var isEmailOn: Boolean = false
    private var isIdleOn: Boolean = false
    private var isConsumptionOn: Boolean = false
    /**
     * Hour indices into the AM/PM format arrays below; both null and -1 mean no alarm is set.
     */
    private var amHr: Int? = null
    private var pmHr: Int? = null

    /**
     * The lists are read through the application context when the activity object is built, before
     * onCreate runs. The full lists label the alarm rows and the short lists fill the hint text.
     */
    private val amFormatFullList = BaseApplication.context.resources.getStringArray(R.array.am_format_full)
    private val pmFormatFullList = BaseApplication.context.resources.getStringArray(R.array.pm_format_full)
    private val amFormatShortList = BaseApplication.context.resources.getStringArray(R.array.am_format_short)
    private val pmFormatShortList = BaseApplication.context.resources.getStringArray(R.array.pm_format_short)

    /**
     * Assigned in initView and read again in onBackPressed, so it must be set before any back
     * press is handled.
     */
    private lateinit var mProfileData: ProfileData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_nitification)
        initView()
    }

    private fun initView() {
        // The !! throws if the starting intent has no "profile" extra, so callers must always
        // supply one.
        mProfileData = intent.getParcelableExtra<ProfileData>("profile")!!
        // loadData must run before setUpView, or the first render would show the default
        // false/null state.
        loadData()
        setUpView()
        // Every toggle only flips its flag and redraws the whole screen through setUpView.
        mPushContainer.setThrottledOnClickListener {
            isNotificationOn = !isNotificationOn
            setUpView()
        }
        mEmailContainer.setThrottledOnClickListener {
            isEmailOn = !isEmailOn
            setUpView()
        }
        mIdleNotificationContainer.setThrottledOnClickListener {
            isIdleOn = !isIdleOn
            setUpView()
        }
        mConsumptionContainer.setThrottledOnClickListener {
            isConsumptionOn = !isConsumptionOn
            setUpView()
        }
        // The add buttons open the sheet with no preset hours. The boolean says whether the AM or
        // PM hour is being set, and it comes back as isSetAm in onSaveNotification.
        mAddAmAlarmContainer.setThrottledOnClickListener {
            val bottomSheet = SetProfileNotificationBottomSheetDialogFragment.newInstance()
            bottomSheet.show(supportFragmentManager, "SetProfileNotificationBottomSheetDialogFragment")
            bottomSheet.setData(null, null, true)
            bottomSheet.setOnSaveNotificationListener(this)
        }
        mAddPmAlarmContainer.setThrottledOnClickListener {
            val bottomSheet = SetProfileNotificationBottomSheetDialogFragment.newInstance()
            bottomSheet.show(supportFragmentManager, "SetProfileNotificationBottomSheetDialogFragment")
            bottomSheet.setData(null, null, false)
            bottomSheet.setOnSaveNotificationListener(this)
        }
        // The edit rows pass the current hour so the sheet starts from the saved value.
        mAmContainer.setThrottledOnClickListener {
            val bottomSheet = SetProfileNotificationBottomSheetDialogFragment.newInstance()
            bottomSheet.show(supportFragmentManager, "SetProfileNotificationBottomSheetDialogFragment")
            bottomSheet.setData(amHr, null, true)
            bottomSheet.setOnSaveNotificationListener(this)
        }
        mPmContainer.setThrottledOnClickListener {
            val bottomSheet = SetProfileNotificationBottomSheetDialogFragment.newInstance()
            bottomSheet.show(supportFragmentManager, "SetProfileNotificationBottomSheetDialogFragment")
            bottomSheet.setData(null, pmHr, false)
            bottomSheet.setOnSaveNotificationListener(this)
        }
    }

    /**
     * Visibility follows the nesting of the state: the sub-settings show only when push is on, and
     * the alarm rows and hint show only when idle is also on.
     */
    private fun setUpView() {
        if (isNotificationOn) {
            mPushToggleIv.setImageResource(R.drawable.icon_toggle_on)
            mEmailContainer.visibility = View.VISIBLE
            mIdleContainer.visibility = View.VISIBLE
            mConsumptionContainer.visibility = View.VISIBLE
            if (isEmailOn)
                mEmailToggleIv.setImageResource(R.drawable.icon_toggle_on)
            else
                mEmailToggleIv.setImageResource(R.drawable.icon_toggle_off)

            if (isConsumptionOn)
                mConsumptionToggleIv.setImageResource(R.drawable.icon_toggle_on)
            else
                mConsumptionToggleIv.setImageResource(R.drawable.icon_toggle_off)

            if (isIdleOn) {
                mIdleToggleIv.setImageResource(R.drawable.icon_toggle_on)
                mSetTimerInfoTv.visibility = View.VISIBLE

                // The same null-or--1 test appears in loadData; both places must treat an unset
                // alarm the same way.
                val isAmAlarmOff = amHr == null || amHr == -1
                val isPmAlarmOff = pmHr == null || pmHr == -1
                if (isAmAlarmOff) {
                    mAddAmAlarmContainer.visibility = View.VISIBLE
                    mAmContainer.visibility = View.GONE
                } else {
                    mAmContainer.visibility = View.VISIBLE
                    // The hour is used directly as an array index, so it must lie within the
                    // bounds of the matching format array.
                    mAmTv.text = amFormatFullList[amHr!!]
                    mAddAmAlarmContainer.visibility = View.GONE
                }
                if (isPmAlarmOff) {
                    mAddPmAlarmContainer.visibility = View.VISIBLE
                    mPmContainer.visibility = View.GONE
                } else {
                    mPmContainer.visibility = View.VISIBLE
                    mPmTv.text = pmFormatFullList[pmHr!!]
                    mAddPmAlarmContainer.visibility = View.GONE
                }

                // The hint fills one placeholder from the alarm state. With amHr = -1 and pmHr = 3
                // it gets "by " plus pmFormatShortList[3]. With both hours set it gets the AM
                // short text, then ", or by ", then the PM short text.
                if (isAmAlarmOff && isPmAlarmOff) {
                    mSetTimerInfoTv.text = getString(R.string.idle_notification_hint, getString(R.string.idle_notification_generic_alarm))
                } else if (isAmAlarmOff && !isPmAlarmOff) {
                    mSetTimerInfoTv.text = getString(R.string.idle_notification_hint, "by ${pmFormatShortList[pmHr!!]}")
                } else if (isPmAlarmOff && !isAmAlarmOff) {
                    mSetTimerInfoTv.text = getString(R.string.idle_notification_hint, "by ${amFormatShortList[amHr!!]}")
                } else {
                    val amAlarm = amFormatShortList[amHr!!]
                    val pmAlarm = pmFormatShortList[pmHr!!]
                    mSetTimerInfoTv.text = getString(R.string.idle_notification_hint, "$amAlarm, or by $pmAlarm")
                }
            } else {
                mIdleToggleIv.setImageResource(R.drawable.icon_toggle_off)
                mAddAmAlarmContainer.visibility = View.GONE
                mAddPmAlarmContainer.visibility = View.GONE
                mAmContainer.visibility = View.GONE
                mPmContainer.visibility = View.GONE
                mSetTimerInfoTv.visibility = View.GONE
            }
        } else {
            mPushToggleIv.setImageResource(R.drawable.icon_toggle_off)
            mEmailContainer.visibility = View.GONE
            mIdleContainer.visibility = View.GONE
            mConsumptionContainer.visibility = View.GONE
            mSetTimerInfoTv.visibility = View.GONE
        }
    }

    /**
     * Copies the profile into the local fields and forces idle off when neither alarm hour is set.
     */
    private fun loadData() {
        isNotificationOn = mProfileData.isTurnOnNotification
        isEmailOn = mProfileData.isTurnOnEmail
        isIdleOn = mProfileData.isTurnOnIdle
        isConsumptionOn = mProfileData.isTurnOnConsumption
        amHr = mProfileData.amNotification
        pmHr = mProfileData.pmNotification

        // Idle reminders stay off while neither alarm time is set
        if (amHr == null || amHr == -1) {
            if (pmHr == null || pmHr == -1) {
                isIdleOn = false
            }
        }
    }

    /**
     * Only the hour picked by isSetAm is stored and the other argument is ignored. For example,
     * isSetAm = false with pmHr = 5 sets pmHr to 5 and leaves amHr unchanged.
     */
    override fun onSaveNotification(amHr: Int?, pmHr: Int?, isSetAm: Boolean) {
        Timber.d("onSaveNotification: $amHr, $pmHr, $isSetAm")
        if (isSetAm)
            this.amHr = amHr
        else
            this.pmHr = pmHr
        setUpView()
    }

    /**
     * Builds the Dagger component that injects mPresenter. It then registers this activity as the
     * presenter's view, so that onEditProfileResult receives the save result.
     */
    override fun injectComponent() {
        DaggerHardwareComponent.builder().activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .hardwareDeviceModule(HardwareDeviceModule())
            .build()
            .inject(this)
        mPresenter.mView = this
    }

    override fun onEditProfileResult(result: Boolean) {
        // The activity closes whether the result is true or false.
        finish()
    }

    /**
     * Does not call super, so a back press alone never closes the screen; it saves first and
     * closing waits for onEditProfileResult.
     */
    override fun onBackPressed() {
        mProfileData.apply {
            isTurnOnNotification = isNotificationOn
            isTurnOnEmail = isEmailOn
            isTurnOnIdle = isIdleOn
            isTurnOnConsumption = isConsumptionOn
            amNotification = amHr
            pmNotification = pmHr
        }
        mPresenter.editProfileNotification(mProfileData)
    }
}
