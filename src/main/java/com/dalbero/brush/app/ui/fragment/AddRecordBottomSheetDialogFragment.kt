/*
 * A bottom sheet for logging one brushing session. The user picks an owner profile, a date, a time
 * of day and a duration in pop-up pickers, then saves the record through the hardware REST
 * service. The choices live in fields: mDateTime holds the date, hour and minute hold a 24-hour
 * time, mBrushDuration holds seconds and mProfileData holds the owner. Each picker's confirm
 * button writes these fields and calls setView to refresh the labels. Choosing to add a profile
 * opens ManageProfileBottomDialogFragment, whose onSaveProfile callback creates the profile and
 * makes it the owner. Network calls run on the io scheduler, deliver on the main thread, sit
 * between loading-dialog show and hide, and end in a generic error dialog on failure.
 */
package com.dalbero.brush.app.ui.fragment

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.customListAdapter
import com.aigestudio.wheelpicker.WheelPicker
import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import com.dalbero.brush.base.utils.DeviceUtils
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.base.widgets.CustomWheelDatePicker
import com.dalbero.brush.hardware.data.protocol.ChooseProfileData
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl
import com.dalbero.brush.hardware.ui.adapter.ChooseOwnerAdapter
import com.dalbero.brush.hardware.ui.fragment.ManageProfileBottomDialogFragment
import com.dalbero.brush.provider.cache.GlobalCache
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

class AddRecordBottomSheetDialogFragment : BaseBottomSheetDialogFragment(),
    ManageProfileBottomDialogFragment.OnChangeProfileListener {

    /**
     * Created with the fragment. It serves postRecord, addProfile and uploadImage.
     */
    private val hardwareRestService = HardwareRestServiceImpl()

    private lateinit var mAdapter: ChooseOwnerAdapter
    /**
     * Brushing length in seconds. Only the duration picker changes it, and its values run from 30
     * to 600.
     */
    private var mBrushDuration: Int = 120
    /**
     * Set to the moment of construction. setView and addRecordServerCall read only its year, month
     * and day, because the time of day comes from hour and minute.
     */
    internal var mDateTime: DateTime = DateTime.now()
    /**
     * Hour in 24-hour form, 0 to 23. It starts at the construction hour until the time picker's
     * confirm writes a converted value.
     */
    internal var hour = mDateTime.hourOfDay
    internal var minute = mDateTime.minuteOfHour

    /**
     * The owner is null until setProfileData, the owner chooser or a newly created profile sets
     * it. While it is null, saving opens the chooser instead of posting.
     */
    internal var mProfileData: ProfileData? = null
    private var onAddRecordListener: AddRecordBottomSheetDialogFragment.OnAddRecordListener? = null


    /**
     * These lists are built by initList during onCreateView, and the pickers read them, so no
     * picker can open before the view exists.
     */
    private lateinit var brushDurationList: MutableList<String>
    private lateinit var brushHourList: MutableList<String>
    private lateinit var brushMinuteList: MutableList<String>
    private lateinit var brushAmPmList: MutableList<String>

    companion object {
        // Takes no arguments. The owner and the save listener are supplied afterwards through
        // setProfileData and setOnAddRecordListener.
        fun newInstance(): AddRecordBottomSheetDialogFragment {
            val fragment = AddRecordBottomSheetDialogFragment()
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base call runs its setup, but its returned view is discarded in favour of the
        // dialog_add_record layout.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.dialog_add_record, container, false)
        // chooseOwner and initAdapterData both use this adapter, so it must exist before any click
        // reaches them.
        mAdapter = ChooseOwnerAdapter(requireContext())
        initList()
        return view
    }

    private fun initList() {
        brushDurationList = ArrayList()
        // 30 to 600 in steps of 10 gives 58 entries: "30", "40", … "600".
        for (i in 30..600 step 10) {
            brushDurationList.add(i.toString())
        }

        brushHourList = ArrayList()
        // Hours 1 to 12, zero-padded, so the item at index i is hour i+1. showBrushTimePicker
        // relies on this by setting selectedHour = position + 1.
        for (h in 1..12) {
            if (h < 10) {
                brushHourList.add("0$h")
            } else {
                brushHourList.add(h.toString())
            }

        }

        brushMinuteList = ArrayList()
        // Minutes "00" to "59", so an item's index equals its minute value.
        for (m in 0..59) {
            if (m < 10) {
                brushMinuteList.add("0$m")
            } else {
                brushMinuteList.add(m.toString())
            }
        }

        // AM sits at index 0 and PM at index 1, which is why the AM/PM listener tests position ==
        // 0.
        brushAmPmList = ArrayList()
        brushAmPmList.add("AM")
        brushAmPmList.add("PM")
    }

    /**
     * Each container opens its own picker. setUpProfile and setView then fill the labels from the
     * current fields, so an owner given through setProfileData before showing appears at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<View>(R.id.mCancelIv).setThrottledOnClickListener {
            dismiss()
        }
        requireView().findViewById<View>(R.id.mSaveBtnTv).setThrottledOnClickListener {
            addRecordServerCall()
        }

        requireView().findViewById<View>(R.id.mProfileContainer)
            .setThrottledOnClickListener {
                chooseOwner()
            }

        requireView().findViewById<View>(R.id.mBrushDateContainer)
            .setThrottledOnClickListener {
                showBrushDatePicker()
            }

        requireView().findViewById<View>(R.id.mBrushTimeContainer)
            .setThrottledOnClickListener {
                showBrushTimePicker()
            }

        requireView().findViewById<View>(R.id.mBrushDurationContainer)
            .setThrottledOnClickListener {
                showBrushDurationPicker()
            }

        setUpProfile()
        setView()

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Loads the owner's image URL when it is non-empty and otherwise shows the default icon. The
     * name label gets firstName, or null when there is no owner.
     */
    internal fun setUpProfile() {
        if (!mProfileData?.profileImageUrl.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.mProfileImageIv).loadNetworkUrl(mProfileData!!.profileImageUrl)
        } else {
            requireView().findViewById<CircleImageView>(R.id.mProfileImageIv)
                .setImageResource(R.drawable.icon_default_user_blue)
        }
        requireView().findViewById<TextView>(R.id.mProfileNameTv).text = mProfileData?.firstName
    }

    /**
     * result starts as the first entry, "30", not the current duration. The wheel listener
     * replaces it only when an item is selected.
     */
    private fun showBrushDurationPicker() {
        var result = brushDurationList[0]

        MaterialDialog(requireContext()).show {
            title(text = getString(R.string.input_brush_duration))
            customView(R.layout.custom_picker_sec)
            positiveButton(R.string.confirm) {
                // For example, a selected "90" stores 90 seconds, which setView shows.
                mBrushDuration = result.toInt()
                setView()
            }
            negativeButton(R.string.cancel)
        }.also { dialog ->

            val mPicker = dialog.getCustomView().findViewById<WheelPicker>(R.id.mPicker)

            // Resources.getFont exists only from API 26 (O). Older devices keep the picker's
            // default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val typeface = resources.getFont(R.
                font.sf_pro_text_regular)
                mPicker.typeface = typeface
            }


            mPicker.data = brushDurationList
            mPicker.visibleItemCount = 5
            mPicker.setOnItemSelectedListener { _, data, _ ->
                Timber.d("data: " + data)
                result = data.toString()
            }
        }
    }

    /**
     * Years run from ten years back up to the current year, and the day, month and year start on
     * today.
     */
    private fun showBrushDatePicker() {
        val currentYear: Int = DateTime.now().getYear()
        val minYear = currentYear - 10
        MaterialDialog(requireContext()).show {
            title(R.string.input_brush_time)
            customView(R.layout.custom_date_time_picker)
            val mDatePicker = this.getCustomView().findViewById<CustomWheelDatePicker>(R.id.mDatePicker)
            mDatePicker.setSelectedYear(currentYear)
            mDatePicker.setSelectedMonth(DateTime.now().monthOfYear)
            mDatePicker.setSelectedDay(DateTime.now().dayOfMonth)
            positiveButton(R.string.confirm) {
                Timber.d("date: " + mDatePicker.currentDate)
                // The whole DateTime is replaced, time of day included, but only its date fields
                // are used later.
                mDateTime = DateTime(mDatePicker.currentDate)
                setView()
            }
            negativeButton(R.string.cancel)
        }.also { dialog ->
            val mDatePicker = dialog.getCustomView().findViewById<CustomWheelDatePicker>(R.id.mDatePicker)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val typeface = resources.getFont(R.
                font.sf_pro_text_regular)
                mDatePicker.typeface = typeface
            }

            // The selected year is set again after setYearFrame changes the range.
            mDatePicker.setYearFrame(minYear, currentYear)
            mDatePicker.setVisibleItemCount(3)
            mDatePicker.setSelectedYear(currentYear)
            mDatePicker.setItemTextSize(dipToPx(18.0f))
            mDatePicker.setItemTextColor(resources.getColor(R.color.candy_dark_black))
            mDatePicker.setSelectedItemTextColor(resources.getColor(R.color.charcoal_grey))
        }
    }

    // Converts density-independent pixels to rounded screen pixels
    private fun dipToPx(dpValue: Float): Int {
        // Adding 0.5 before truncating rounds the result. For example, 18 dp at density 2.625
        // gives 47.25 + 0.5 = 47.75, which becomes 47 px.
        return (dpValue * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Builds a DateTime in the default zone from mDateTime's date plus hour and minute, with
     * seconds at 0. Both labels are formatted from it, and the duration label appends the
     * sec_short string to the number of seconds.
     */
    internal fun setView() {
        requireView().findViewById<TextView>(R.id.mBrushingDateTv).text =
            FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(mDateTime)
        Timber.d("h: " + hour)
        Timber.d("minute: " + minute)
        val dateTime = DateTime(
            mDateTime.year,
            mDateTime.monthOfYear,
            mDateTime.dayOfMonth,
            hour,
            minute,
            0
        )
        requireView().findViewById<TextView>(R.id.mBrushTimeTv).text =
            FormatterUtils.getHourMinuteFormatterForZoneId().print(dateTime)
        requireView().findViewById<TextView>(R.id.mBrushingDurationTv).text =
            mBrushDuration.toString() + getString(R.string.sec_short)
    }

    /**
     * The local selection starts at 1:00 AM, not at the current hour and minute. Each value
     * changes only when its wheel reports a selection, so confirming without touching the wheels
     * sets hour 1 and minute 0.
     */
    private fun showBrushTimePicker() {
        var selectedHour = 1
        var selectedMinute = 0
        var isAm = true
        MaterialDialog(requireContext()).show {
            title(text = getString(R.string.input_brush_time))
            customView(R.layout.custom_picker_time)
            positiveButton(R.string.confirm) {
                // convert the 12-hour picker selection to a 24-hour value
                if (isAm && selectedHour == 12) {
                    hour = 0
                } else if(!isAm && selectedHour == 12){
                    hour = 12
                }else if(!isAm){
                    hour = selectedHour + 12
                }else{
                    hour = selectedHour
                }
                minute = selectedMinute
                setView()
            }
            negativeButton(R.string.cancel)
        }.also { dialog ->

            val mHourPicker = dialog.getCustomView().findViewById<WheelPicker>(R.id.mHourPicker)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val typeface = resources.getFont(R.
                font.sf_pro_text_regular)
                mHourPicker.typeface = typeface
            }
            mHourPicker.data = brushHourList
            mHourPicker.visibleItemCount = 5
            mHourPicker.setOnItemSelectedListener { _, data, position ->
                Timber.d("data: " + data)
                // Position 0 holds "01", so position + 1 is the 12-hour value.
                selectedHour = position + 1
            }

            val mMinutePicker = dialog.getCustomView().findViewById<WheelPicker>(R.id.mMinutePicker)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val typeface = resources.getFont(R.
                font.sf_pro_text_regular)
                mMinutePicker.typeface = typeface
            }
            mMinutePicker.data = brushMinuteList
            mMinutePicker.visibleItemCount = 5
            mMinutePicker.setOnItemSelectedListener { _, data, position ->
                Timber.d("data: " + data)
                selectedMinute = position
            }

            val mAmPicker = dialog.getCustomView().findViewById<WheelPicker>(R.id.mAmPicker)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val typeface = resources.getFont(R.
                font.sf_pro_text_regular)
                mAmPicker.typeface = typeface
            }
            mAmPicker.data = brushAmPmList
            mAmPicker.setOnItemSelectedListener { _, data, position ->
                Timber.d("data: " + data)
                isAm = (position == 0)
            }
        }
    }

    /**
     * Builds one entry for each cached profile, then one trailing ChooseProfileData built without
     * arguments. A null cache leaves only that trailing entry.
     */
    private fun initAdapterData() {
        val list: MutableList<ChooseProfileData> = java.util.ArrayList<ChooseProfileData>()
        val cacheProfileList = GlobalCache.cacheProfileList
        if (cacheProfileList != null) {
            for (data in cacheProfileList) {
                list.add(ChooseProfileData(data))
            }
        }
        list.add(ChooseProfileData())

        // Rebuilt on each open, so profiles cached since the last open appear.
        mAdapter.setData(list)
    }

    private fun chooseOwner() {

        initAdapterData()

        // The click listener below is set after show and replaced on each open. It captures this
        // dialog so it can dismiss it.
        val dialog = MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            cornerRadius(8f)
            customListAdapter(mAdapter, LinearLayoutManager(requireContext()))
            negativeButton(R.string.cancel)
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ChooseProfileData> {
            override fun onItemClick(item: ChooseProfileData, position: Int) {
                Timber.d("onItemClick: " + item + ", " + position)
                dialog.dismiss()

                // An entry with no profileData starts the new-profile flow. Any other entry
                // becomes the owner and refreshes the header.
                if (item.profileData == null) {
                    addProfile()
                } else {
                    mProfileData = item.profileData
                    setUpProfile()
                }
            }
        })
    }

    /**
     * Shown in childFragmentManager. The listener is set right after show, and its onSaveProfile
     * callback returns the entered profile and optional image to this fragment.
     */
    internal fun addProfile() {
        val manageProfileBottomDialogFragment: ManageProfileBottomDialogFragment =
            ManageProfileBottomDialogFragment.newInstance()
        manageProfileBottomDialogFragment.show(
            childFragmentManager,
            "ManageProfileBottomDialogFragment"
        )
        manageProfileBottomDialogFragment.setOnChangeProfileListener(this)

    }

    /**
     * Only sets the field. Called before the view is created, it shows through setUpProfile in
     * onViewCreated; called later, the header keeps its old content.
     */
    fun setProfileData(profileData: ProfileData) {
        mProfileData = profileData
    }

    /**
     * The listener is told through onSaveRecord after a record posts and the sheet is dismissed.
     */
    fun setOnAddRecordListener(onAddRecordListener: AddRecordBottomSheetDialogFragment.OnAddRecordListener) {
        this.onAddRecordListener = onAddRecordListener
    }

    /**
     * On success the returned profile, as the server gives it back, becomes the owner through
     * onAddSuccess. The completion callback does nothing.
     */
    private fun addProfileServerCall(profileData: ProfileData) {
        mLoadingDialog.showLoading()
        val disposable = hardwareRestService.addProfile(profileData)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ data: ProfileData ->
                mLoadingDialog.hideLoading()
                onAddSuccess(data)
            }, { e: Throwable? ->
                Timber.d(e)
                mLoadingDialog.hideLoading()
                showErrorDialog()
            }, {
                })

        compositeDisposable.add(disposable)
    }

    private fun onAddSuccess(profileData: ProfileData) {
        mProfileData = profileData
        setUpProfile()
    }

    private fun addRecordServerCall() {
        // Without an owner, as when Android rebuilds this sheet after the screen turns, saving
        // opens the owner chooser instead.
        if (mProfileData == null) return chooseOwner()
        mLoadingDialog.showLoading()
        // Takes the date from mDateTime and the time from hour and minute in the device's default
        // zone, then moves the instant to UTC. For example, 08:30 at UTC+9 becomes 23:30 UTC on
        // the previous day.
        val dt = DateTime(
            mDateTime.year,
            mDateTime.monthOfYear,
            mDateTime.dayOfMonth,
            hour,
            minute,
            0
        )
            .withZone(DateTimeZone.UTC)


        // The pattern prints a literal 'Z', which matches the value only because dt was moved to
        // UTC above. For the example, the time portion reads 23:30:00.000Z.
        val fmt = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        var timeString = dt.toString(fmt)

        Timber.d("timeString: " + timeString)

        // mProfileData was set, through setProfileData or the owner chooser, by the check above.
        val disposable = hardwareRestService.postRecord(
            mProfileData!!.profileId,
            timeString,
            mBrushDuration
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                mLoadingDialog.hideLoading()
                onAddRecordSuccess()
            }, { e: Throwable? ->
                Timber.d(e)
                mLoadingDialog.hideLoading()
                showErrorDialog()
            }, {
                })

        compositeDisposable.add(disposable)
    }

    /**
     * The sheet is dismissed before the listener is notified.
     */
    private fun onAddRecordSuccess() {
        Timber.d("onAddRecordSuccess")
        this.dismiss()
        onAddRecordListener?.onSaveRecord()
    }

    /**
     * Uploads the image first. flatMap writes the returned string into
     * profileData.profileImageUrl, on the same object passed in, before adding the profile. A
     * failure in either step goes to the error callback, and a failed upload never reaches
     * addProfile.
     */
    private fun addProfileWithImageServerCall(profileData: ProfileData, imageString: String) {
        mLoadingDialog.showLoading()
        val disposable = hardwareRestService.uploadImage(imageString)
            .flatMap { s ->
                profileData.profileImageUrl = s
                hardwareRestService.addProfile(profileData)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ data: ProfileData ->
                mLoadingDialog.hideLoading()
                onAddSuccess(data)
            }, { e: Throwable? ->
                Timber.d(e)
                mLoadingDialog.hideLoading()
                showErrorDialog()
            }, {
                })

        compositeDisposable.add(disposable)

    }

    // A failed save tells the user, as BaseFragment.showErrorDialog does.
    private fun showErrorDialog() {
        MaterialDialog(requireContext()).show {
            title(R.string.error_generic_title)
            message(R.string.error_generic_message)
            positiveButton(R.string.confirm)
        }
    }

    /**
     * Implemented by whoever shows this sheet, to react once a record has been saved.
     */
    interface OnAddRecordListener {
        fun onSaveRecord()
    }

    /**
     * An empty first name shows an error and makes no server call. Otherwise, a bitmap is
     * compressed to JPEG at quality 100 and turned into a string by DeviceUtils.bytesToHex before
     * the upload-then-add chain. Without a bitmap, only the profile is added.
     */
    override fun onSaveProfile(profileData: ProfileData, imageBitmap: Bitmap?) {
        if (profileData.firstName.isEmpty()) {
            MaterialDialog(requireContext()).show {
                title(R.string.error_generic_title)
                message(res = R.string.save_profile_error)
                positiveButton(R.string.confirm)
            }

        } else {
            if (imageBitmap != null) {
                Timber.d("onSave: imageBitmap exist, upload first")
                val stream = ByteArrayOutputStream()
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                val imageString = DeviceUtils.bytesToHex(stream.toByteArray())
                addProfileWithImageServerCall(profileData, imageString)

            } else {
                Timber.d("onSave: no image, save profile only")
                addProfileServerCall(profileData);
            }
        }
    }
}
