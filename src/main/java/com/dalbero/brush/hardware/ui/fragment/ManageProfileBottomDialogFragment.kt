/*
 * A bottom-sheet dialog that creates a new profile or edits an existing one, and hands the result
 * to a listener when the user saves. The caller passes in an existing profile and a listener
 * through the setters before the view is built. switchProfile then fills the views in add mode (no
 * profile) or edit mode. Each picker dialog writes its chosen string into a text view, and
 * wrapProfileData later reads those texts back into the ProfileData. The photo path runs from the
 * options sheet through launcher (gallery or camera) to crop, then cropLauncher, which stores the
 * compressed bitmap in mBitmap for the save callback.
 */
package com.dalbero.brush.hardware.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.aigestudio.wheelpicker.WheelPicker
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.Sex
import com.dalbero.brush.base.data.protocol.ToothBrushType
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.CameraActivity
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.base.utils.GlideUtils
import com.dalbero.brush.base.widgets.CustomWheelDatePicker
import com.dalbero.brush.hardware.R
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.dialog_manage_profile.*
import java.io.File
import java.io.IOException
import org.joda.time.DateTime
import timber.log.Timber

class ManageProfileBottomDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * When null, Save only dismisses the dialog and nothing is reported.
     */
    private var onChangeProfileListener: OnChangeProfileListener? = null
    /**
     * Null selects add mode in switchProfile, which reads it once when the view is built.
     * wrapProfileData updates this same instance in place, so a profile passed to
     * setCurrentProfile is changed directly by saving.
     */
    private var mCurrentProfileData: ProfileData? = null
    /**
     * The chosen birth date. Add mode sets it to now and the age picker replaces it. In edit mode
     * it stays null until the picker is confirmed, so wrapProfileData then leaves the stored year,
     * month and day untouched.
     */
    internal var mDateTime: DateTime? = null

    /**
     * These lists are built in onCreateView from the same string resources that wrapProfileData
     * compares against. Index 0 of each list is the value a picker returns when the wheel is not
     * moved.
     */
    private lateinit var genderList: List<String>
    private lateinit var brushList: List<String>
    private lateinit var handList: List<String>
    /**
     * Holds the cropped, compressed photo; it stays null unless a crop finished and decoded.
     */
    private var mBitmap: Bitmap? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is not used; this fragment returns its own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.dialog_manage_profile, container, false)
        // gender list
        genderList = listOf(
            getString(R.string.male),
            getString(R.string.female)
        )
        // brush list
        brushList = listOf(
            getString(R.string.manual),
            getString(R.string.electric)
        )
        // hand list
        handList = listOf(
            getString(R.string.left_handed),
            getString(R.string.right_handed)
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mCancelIv.setThrottledOnClickListener {
            dismiss()
        }
        mSaveBtnTv.setThrottledOnClickListener {
            // The profile is built from whatever the text views show at the moment of the click,
            // then the dialog closes.
            onChangeProfileListener?.onSaveProfile(wrapProfileData(), mBitmap)
            dismiss()
        }
        // Runs after the synthetic views exist, because it writes into them.
        switchProfile()
        // gender picker
        mGenderChooseContainer.setThrottledOnClickListener {
            // Hides the soft keyboard opened by the name field, so it does not cover the picker
            // dialog.
            hideKeyboardInAndroidFragment()
            showGenderPicker()
        }
        // age picker
        mAgeChooseContainer.setThrottledOnClickListener {
            hideKeyboardInAndroidFragment()
            showAgePicker()
        }
        // brush picker
        mBrushChooseContainer.setThrottledOnClickListener {
            hideKeyboardInAndroidFragment()
            showBrushPicker()
        }
        // hand picker
        mHandChooseContainer.setThrottledOnClickListener {
            hideKeyboardInAndroidFragment()
            showHandPicker()
        }
        mChangeImageIv.setThrottledOnClickListener {
            showPhotoOptionsDialog()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun hideKeyboardInAndroidFragment() {
        // The name field is visible only in add mode; in edit mode there is no keyboard to hide.
        if (mNameEt.isVisible) {
            val imm =
                mNameEt.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mNameEt.windowToken, 0)
        }
    }

    /**
     * Builds the result from the displayed texts rather than from separate state. A field whose
     * text equals default_slash is skipped and keeps its previous value. For example, an edit-mode
     * profile with sex UNKNOWN shows the slash, so it stays UNKNOWN unless a gender is picked.
     */
    private fun wrapProfileData(): ProfileData {
        if (mCurrentProfileData == null) {
            mCurrentProfileData = ProfileData()
        }
        // name
        if (mNameEt.isVisible) {
            mCurrentProfileData!!.firstName = mNameEt.text.toString().trim()
        }
        // switchProfile makes exactly one of the two name views visible, so only one of these
        // branches takes effect.
        if (mManageProfileNameTv.isVisible) {
            mCurrentProfileData!!.firstName = mManageProfileNameTv.text.toString().trim()
        }
        // gender
        val defaultSlash = getString(R.string.default_slash)
        if (mGenderChooseTv.text != defaultSlash) {
            // Any text other than the male string becomes FEMALE.
            mCurrentProfileData!!.sex = if (mGenderChooseTv.text == getString(R.string.male)) {
                Sex.MALE
            } else {
                Sex.FEMALE
            }
        }
        // brush
        if (mBrushChooseTv.text != defaultSlash) {
            mCurrentProfileData!!.toothBrushType =
                if (mBrushChooseTv.text == getString(R.string.electric)) {
                    ToothBrushType.ELECTRIC
                } else {
                    ToothBrushType.MANUAL
                }
        }
        // hand (false: RIGHT; true: LEFT)
        if (mHandChooseTv.text != defaultSlash) {
            // Any text other than right_handed becomes true; for example, the left_handed string
            // stores true.
            mCurrentProfileData!!.leftHanded =
                mHandChooseTv.text != getString(R.string.right_handed)
        }
        // date time
        if (mAgeChooseTv.text != defaultSlash && mDateTime != null) {
            val dateTime = mDateTime!!
            mCurrentProfileData!!.year = dateTime.year
            // Joda's monthOfYear runs from 1 to 12, which matches the month argument the DateTime
            // constructor takes in switchProfile.
            mCurrentProfileData!!.month = dateTime.monthOfYear
            mCurrentProfileData!!.day = dateTime.dayOfMonth
        }

        return mCurrentProfileData!!
    }

    private fun switchProfile() {
        // This local copy shadows the mutable field so that the null check smart-casts it inside
        // apply.
        val mCurrentProfileData = mCurrentProfileData
        if (mCurrentProfileData == null) {
            // add
            mManageProfileTitle.text = getString(R.string.profile)
            mChangeImageIv.setImageResource(R.drawable.icon_default_user_blue)
            // INVISIBLE hides the edit badge but keeps its layout space.
            mEditImageIv.visibility = View.INVISIBLE
            // gender
            mGenderChooseTv.text = getString(R.string.male)
            // birthday
            mDateTime = DateTime.now()
            mAgeChooseTv.text =
                FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(mDateTime)
            // brush type
            mBrushChooseTv.text = getString(R.string.manual)
            // hand (false: RIGHT; true: LEFT)
            mHandChooseTv.text = getString(R.string.right_handed)
            mNameEt.visibility = View.VISIBLE
            mManageProfileNameTv.visibility = View.GONE
        } else {
            // edit
            mManageProfileTitle.text = getString(R.string.edit_profile)

            mCurrentProfileData.apply {
                // profile image url
                if (profileImageUrl.isNotEmpty()) {
                    mChangeImageIv.loadNetworkUrl(profileImageUrl)
                    mEditImageIv.visibility = View.VISIBLE
                } else {
                    mChangeImageIv.setImageResource(R.drawable.icon_default_user_blue)
                    mEditImageIv.visibility = View.INVISIBLE
                }

                // gender
                when (sex) {
                    Sex.MALE -> {
                        mGenderChooseTv.text = getString(R.string.male)
                    }
                    Sex.FEMALE -> {
                        mGenderChooseTv.text = getString(R.string.female)
                    }
                    Sex.UNKNOWN -> {
                        mGenderChooseTv.text = getString(R.string.default_slash)
                    }
                    else -> {}
                }
                // brush type
                when (toothBrushType) {
                    ToothBrushType.ELECTRIC -> {
                        mBrushChooseTv.text = getString(R.string.electric)
                    }
                    ToothBrushType.MANUAL -> {
                        mBrushChooseTv.text = getString(R.string.manual)
                    }
                    ToothBrushType.UNKNOWN -> {
                        mBrushChooseTv.text = getString(R.string.default_slash)
                    }
                    else -> {}
                }
                // birthday
                if (year != 0) {
                    if (month != 0) {
                        if (day != 0) {
                            mAgeChooseTv.text =
                                FormatterUtils.getMonthDayYearShortFormatterForZoneId()
                                    .print(DateTime(year, month, day, 0, 0, 0, 0))
                        } else {
                            mAgeChooseTv.text = getString(R.string.default_slash)
                        }
                    } else {
                        mAgeChooseTv.text = getString(R.string.default_slash)
                    }
                } else {
                    mAgeChooseTv.text = getString(R.string.default_slash)
                }

                // hand (false: RIGHT; true: LEFT)
                if (leftHanded) {
                    mHandChooseTv.text = getString(R.string.left_handed)
                } else {
                    mHandChooseTv.text = getString(R.string.right_handed)
                }
                // In edit mode the name is not typed in place; tapping the text opens the input
                // dialog.
                mNameEt.visibility = View.GONE
                mManageProfileNameTv.visibility = View.VISIBLE
                mManageProfileNameTv.text = firstName
                mManageProfileNameTv.setThrottledOnClickListener {
                    // input name
                    showInputNameDialog()
                }
            }
        }
    }

    /**
     * The trimmed input only replaces the displayed name; it reaches the profile when Save runs
     * wrapProfileData.
     */
    private fun showInputNameDialog() {
        MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            cornerRadius(8f)
            title(R.string.input_name)
            // This callback runs when the positive button confirms the input.
            input { _, text ->
                this@ManageProfileBottomDialogFragment.mManageProfileNameTv.text = text.toString().trim()
            }
            positiveButton(R.string.confirm)
            negativeButton(R.string.cancel)
        }
    }

    /**
     * Offers birth years from 70 years before the current year through the current year.
     */
    private fun showAgePicker() {
        val currentYear = DateTime.now().year
        val mStartYear = currentYear - 70
        val dialog = MaterialDialog(requireContext()).show {
            title(R.string.select_date_of_birth)
            customView(R.layout.custom_date_time_picker)
            val datePicker =
                getCustomView().findViewById<CustomWheelDatePicker>(R.id.mDatePicker)
            datePicker.setSelectedYear(currentYear)
            positiveButton(R.string.confirm) {
                Timber.d("date: " + datePicker.currentDate)
                // Converts the picker's date into a Joda DateTime and shows it in the same short
                // format that switchProfile uses.
                mDateTime = DateTime(datePicker.currentDate)
                this@ManageProfileBottomDialogFragment.mAgeChooseTv.text =
                    FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(mDateTime)
            }
            negativeButton(R.string.cancel)
        }
        // The wheel is styled after show() returns, by looking it up again from the built dialog.
        val datePicker =
            dialog.getCustomView().findViewById<CustomWheelDatePicker>(R.id.mDatePicker)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            datePicker.typeface = resources.getFont(R.font.sf_pro_text_regular)
        }
        // The year is selected again after the frame is set, so the selection falls inside the new
        // range.
        datePicker.setYearFrame(mStartYear, currentYear)
        datePicker.setVisibleItemCount(3)
        datePicker.setSelectedYear(currentYear)
        datePicker.setItemTextSize(dipToPx(18f))
        datePicker.setItemTextColor(resources.getColor(R.color.candy_dark_black))
        datePicker.setSelectedItemTextColor(resources.getColor(R.color.charcoal_grey))
    }

    /**
     * Rounds to the nearest pixel; for example, 18 dp at density 2.75 gives 49.5 + 0.5 = 50 px.
     */
    private fun dipToPx(dpValue: Float): Int {
        return (dpValue.times(resources.displayMetrics.density).plus(0.5f)).toInt()
    }

    private fun showHandPicker() {
        // result keeps handList[0] unless the selection listener reports another item, so
        // confirming without scrolling sets the first entry.
        var result = handList[0]
        val dialog = MaterialDialog(requireContext()).show {
            title(R.string.select_brush_hand)
            customView(R.layout.custom_picker)
            positiveButton(R.string.confirm) {
                this@ManageProfileBottomDialogFragment.mHandChooseTv.text = result
            }
            negativeButton(R.string.cancel)
        }
        val picker = dialog.getCustomView().findViewById<WheelPicker>(R.id.mPicker)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            picker.typeface = resources.getFont(R.font.sf_pro_text_regular)
        }
        // Data and the listener are attached after the dialog is shown; the confirm lambda reads
        // result when it is pressed.
        picker.setData(handList)
        picker.setVisibleItemCount(3)
        picker.setOnItemSelectedListener { _, data, _ ->
            Timber.d("data: $data")
            result = data.toString()
        }
    }

    private fun showGenderPicker() {
        // Same flow as showHandPicker, but for gender; the default is genderList[0], the male
        // string.
        var result = genderList[0]
        val dialog = MaterialDialog(requireContext()).show {
            title(text = getString(R.string.select_your_gender))
            customView(R.layout.custom_picker)
            positiveButton(R.string.confirm) {
                this@ManageProfileBottomDialogFragment.mGenderChooseTv.text = result
            }
            negativeButton(R.string.cancel)
        }
        val picker = dialog.getCustomView().findViewById<WheelPicker>(R.id.mPicker)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            picker.typeface = resources.getFont(R.font.sf_pro_text_regular)
        }
        picker.setData(genderList)
        picker.setVisibleItemCount(3)
        picker.setOnItemSelectedListener { _, data, _ ->
            Timber.d("data: $data")
            result = data.toString()
        }
    }

    private fun showBrushPicker() {
        // Same flow again, for toothbrush type; the default is brushList[0], the manual string.
        var result = brushList[0]
        val dialog = MaterialDialog(requireContext()).show {
            title(R.string.select_toothbrush_type)
            customView(R.layout.custom_picker)
            positiveButton(R.string.confirm) {
                this@ManageProfileBottomDialogFragment.mBrushChooseTv.text = result
            }
            negativeButton(R.string.cancel)
        }
        val picker = dialog.getCustomView().findViewById<WheelPicker>(R.id.mPicker)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            picker.typeface = resources.getFont(R.font.sf_pro_text_regular)
        }
        picker.setData(brushList)
        picker.setVisibleItemCount(3)
        picker.setOnItemSelectedListener { _, data, _ ->
            Timber.d("data: $data")
            result = data.toString()
        }
    }

    /**
     * This must be called before the view is created, because switchProfile reads the field only
     * once.
     */
    fun setCurrentProfile(profileData: ProfileData) {
        mCurrentProfileData = profileData
    }

    fun setOnChangeProfileListener(onChangeProfileListener: OnChangeProfileListener) {
        this.onChangeProfileListener = onChangeProfileListener
    }

    /**
     * Index 0 opens the gallery and index 1 opens the camera. With waitForPositiveButton false, a
     * tap acts at once, and dismiss closes this options sheet.
     */
    private fun showPhotoOptionsDialog() {
        val items = listOf(
            getString(R.string.photo_library),
            getString(R.string.take_photo)
        )
        MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            cornerRadius(8f)
            listItemsSingleChoice(items = items, waitForPositiveButton = false) { _, index, _ ->
                when (index) {
                    0 -> {
                        startGallery()
                        dismiss()
                    }
                    1 -> {
                        startCamera()
                        dismiss()
                    }
                }
            }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * The gallery and the camera share this launcher. It is registered in a property initializer,
     * so registration happens when the fragment is constructed, as the Activity Result API
     * requires. The returned Intent must carry a data Uri.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null && result.data?.data != null) {
                    try {
                        // The descriptor is opened only to check that the Uri is readable. use
                        // closes it, and crop receives the Uri itself.
                        BaseApplication.context.contentResolver.openFileDescriptor(result.data!!.data!!, "r")
                            .use { pfd ->
                                if (pfd != null) {
                                    crop(result.data!!.data!!)
                                } else {
                                    Timber.d("decodeFileDescriptor FAIL")
                                }
                            }
                    } catch (ex: IOException) {
                        Timber.d(ex)
                    }
                }
            }
        }

    private fun startCamera() {
        launcher.launch(startCameraIntent())
    }

    private fun startCameraIntent(): Intent {
        return Intent(requireContext(), CameraActivity::class.java)
    }

    private fun startGalleryIntent(): Intent {
        val intent: Intent
        // Below KitKat it uses ACTION_GET_CONTENT. On newer versions it uses ACTION_OPEN_DOCUMENT,
        // and the CATEGORY_OPENABLE category restricts results to Uris that can be opened as
        // streams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
        } else {
            intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_OPEN_DOCUMENT
            intent.addCategory(Intent.CATEGORY_OPENABLE)
        }

        return intent
    }

    private fun startGallery() {
        launcher.launch(startGalleryIntent())
    }

    private fun crop(sourceUri: Uri) {
        // The crop output goes into the cache directory, with a file name taken from the current
        // time in milliseconds.
        val destFile = File(BaseApplication.context.cacheDir, System.currentTimeMillis().toString() + ".jpg")
        val options = UCrop.Options().apply {
            setActiveControlsWidgetColor(resources.getColor(R.color.aqua_blue))
        }
        // Crops to a 1:1 square of at most 200 by 200 pixels.
        val uCropIntent = UCrop.of(sourceUri, Uri.fromFile(destFile))
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(200, 200)
            .withOptions(options)
            .getIntent(requireContext())
        cropLauncher.launch(uCropIntent)
    }

    /**
     * Decodes the cropped file, compresses it through GlideUtils, and previews it. The bitmap
     * leaves this fragment only through onSaveProfile.
     */
    private val cropLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                Timber.d("RESULT_OK")
                val resultUri = UCrop.getOutput(result.data!!)
                try {
                    BaseApplication.context.contentResolver.openFileDescriptor(resultUri!!, "r")
                        .use { pfd ->
                            if (pfd != null) {
                                mBitmap =
                                    GlideUtils.compressBitmap(BitmapFactory.decodeFileDescriptor(pfd.fileDescriptor))
                                // If decoding or compression yields null, the preview keeps its
                                // previous image.
                                if (mBitmap != null) {
                                    mChangeImageIv.setImageBitmap(mBitmap)
                                    mEditImageIv.visibility = View.VISIBLE
                                }
                            } else {
                                Timber.d("decodeFileDescriptor FAIL")
                            }
                        }
                } catch (ex: IOException) {
                    Timber.d(ex)
                }
            }
        }

    companion object {
        /**
         * This takes no arguments; the profile and the listener are supplied afterwards through
         * the setters.
         */
        fun newInstance(): ManageProfileBottomDialogFragment {
            return ManageProfileBottomDialogFragment()
        }
    }

    /**
     * imageBitmap is null when no new photo was cropped during this dialog.
     */
    interface OnChangeProfileListener {
        fun onSaveProfile(
            profileData: ProfileData,
            imageBitmap: Bitmap? = null
        )
    }
}
