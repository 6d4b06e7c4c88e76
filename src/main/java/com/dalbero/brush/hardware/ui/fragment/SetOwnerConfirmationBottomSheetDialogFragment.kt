/*
 * Shows a bottom sheet that previews a profile as the owner of a sensor and, once confirmed, binds
 * the two on the server. The caller passes in the profile, sensor and listener through the setters
 * before the sheet is shown, and onViewCreated then renders the profile through setUpProfile.
 * Tapping Next runs bindDevice off the main thread; on success it reports the profile to the
 * listener and dismisses. Editing opens ManageProfileBottomDialogFragment as a child, which calls
 * back onSaveProfile. The profile is then saved, uploading an image first when there is one, and
 * reloaded from GlobalCache and re-rendered.
 */
package com.dalbero.brush.hardware.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.Sex
import com.dalbero.brush.base.data.protocol.ToothBrushType
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import com.dalbero.brush.base.utils.DeviceUtils
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl
import com.dalbero.brush.provider.cache.GlobalCache

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream

import org.joda.time.DateTime

import timber.log.Timber

/**
 * Implements OnChangeProfileListener so the child edit sheet can hand its result back through
 * onSaveProfile.
 */
class SetOwnerConfirmationBottomSheetDialogFragment :
    BaseBottomSheetDialogFragment(),
    ManageProfileBottomDialogFragment.OnChangeProfileListener {
    /**
     * Both stay null until the setters or a restored bundle fill them; confirmLink,
     * bindServerCall, editProfile and onBindSuccess assert them non-null with !!.
     */
    private var mProfileData: ProfileData? = null
    private var mSensorData: SensorData? = null

    interface OnConfirmChooseOwnerListener {
        fun onConfirmChooseOwner(profileData: ProfileData)
    }

    /**
     * Set by setOnConfirmLinkListener, or on recreation from the parent fragment or activity; when
     * it is null a successful bind is not reported, but the sheet still dismisses.
     */
    private var onConfirmChooseOwnerListener: OnConfirmChooseOwnerListener? = null

    private val hardwareRestService = HardwareRestServiceImpl()

    companion object {

        fun newInstance(): SetOwnerConfirmationBottomSheetDialogFragment {
            return SetOwnerConfirmationBottomSheetDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates gets back its profile and sensor, and the screen that
        // holds it as listener.
        savedInstanceState?.let {
            mProfileData = it.getParcelable("profile")
            mSensorData = it.getParcelable("sensor")
            // The as? cast yields null instead of throwing when neither host implements the
            // interface.
            onConfirmChooseOwnerListener = (parentFragment ?: activity) as? OnConfirmChooseOwnerListener
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onCreate.
        outState.putParcelable("profile", mProfileData)
        outState.putParcelable("sensor", mSensorData)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_set_owner_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<View>(R.id.mCancelIv).setThrottledOnClickListener {
            dismiss()
        }
        requireView().findViewById<View>(R.id.mNextBtn).setThrottledOnClickListener {
            confirmLink()
        }
        requireView().findViewById<View>(R.id.mEditProfileTv).setThrottledOnClickListener {
            editProfile()
        }
        // Runs on each view creation, so values set before showing appear; a profile set
        // afterwards is not rendered until onEditSuccess calls setUpProfile again.
        setUpProfile()
        super.onViewCreated(view, savedInstanceState)
    }


    private fun confirmLink() {
        bindServerCall(mProfileData!!)
    }

    private fun bindServerCall(profileData: ProfileData) {
        mLoadingDialog.showLoading()
        // subscribeOn moves the request onto the io scheduler, and observeOn returns results to
        // the main thread, where the loading dialog and views may be touched. On error the failure
        // is only logged and the sheet stays open for another tap.
        val disposable = hardwareRestService.bindDevice(profileData.profileId, mSensorData!!.id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(onNext@{
                mLoadingDialog.hideLoading()
                onBindSuccess()

            }, onError@{
                Timber.d(it)
                mLoadingDialog.hideLoading()
            }, onComplete@{})
        // Kept in compositeDisposable along with the other requests.
        compositeDisposable.add(disposable)
    }

    private fun onBindSuccess() {
        // The listener is told first, and then the sheet closes.
        onConfirmChooseOwnerListener?.onConfirmChooseOwner(mProfileData!!)
        dismiss()
    }


    private fun setUpProfile() {
        if (mProfileData != null) {
            val profileData = mProfileData!!
            // An empty URL leaves the layout's default image in place.
            if (profileData.profileImageUrl.isNotEmpty()) {
                requireView().findViewById<ImageView>(R.id.mOwnerIconIv).loadNetworkUrl(profileData.profileImageUrl)
            }

            requireView().findViewById<TextView>(R.id.mOwnerNameTv).text = profileData.firstName
            // The first name fills the format string, so for example "Ana" is inserted into
            // choose_owner_format.
            requireView().findViewById<Button>(R.id.mNextBtn).text = getString(R.string.choose_owner_format,profileData.firstName)
            when (profileData.sex) {
                Sex.MALE -> {
                    requireView().findViewById<TextView>(R.id.mGenderTv).text = getString(R.string.male)
                }
                Sex.FEMALE -> {
                    requireView().findViewById<TextView>(R.id.mGenderTv).text = getString(R.string.female)
                }
                Sex.UNKNOWN -> {
                    requireView().findViewById<TextView>(R.id.mGenderTv).text = getString(R.string.unknown)
                }
            }
            if(profileData.leftHanded){
                requireView().findViewById<TextView>(R.id.mHandednessTv).text = getString(R.string.left_handed)
            }else{
                requireView().findViewById<TextView>(R.id.mHandednessTv).text = getString(R.string.right_handed)
            }

            when (profileData.toothBrushType) {
                ToothBrushType.ELECTRIC -> {
                    requireView().findViewById<TextView>(R.id.mBrushTv).text = getString(R.string.electric)
                }
                ToothBrushType.MANUAL -> {
                    requireView().findViewById<TextView>(R.id.mBrushTv).text = getString(R.string.manual)
                }
                ToothBrushType.UNKNOWN -> {
                    requireView().findViewById<TextView>(R.id.mBrushTv).text = getString(R.string.unknown)
                }
            }
            // A zero in any of year, month or day means there is no birth date, so the age text
            // stays as it was. For 1990, 5, 3 a midnight DateTime is built and printed with the
            // month-day-year short formatter; Joda's constructor throws on an out-of-range month
            // or day.
            if (profileData.year != 0 && profileData.month != 0 && profileData.day != 0) {
                requireView().findViewById<TextView>(R.id.mAgeTv).text = FormatterUtils.getMonthDayYearShortFormatterForZoneId()
                    .print(DateTime(profileData.year, profileData.month, profileData.day, 0, 0, 0, 0))
            }

        }
    }

    /**
     * Only stores the value, so call it before the view exists for the profile to be shown.
     */
    fun setCurrentProfile(profileData: ProfileData) {
        mProfileData = profileData
    }

    fun setCurrentSensor(sensorData: SensorData) {
        mSensorData = sensorData

    }



    fun setOnConfirmLinkListener(onConfirmChooseOwnerListener: OnConfirmChooseOwnerListener) {
        this.onConfirmChooseOwnerListener = onConfirmChooseOwnerListener
    }

    private fun editProfile() {
        val dialog = ManageProfileBottomDialogFragment.newInstance()
        dialog.show(childFragmentManager, "ManageProfileBottomDialogFragment")
        // show only schedules the fragment transaction, so the profile and listener are set before
        // the child is attached.
        dialog.setCurrentProfile(mProfileData!!)
        dialog.setOnChangeProfileListener(this)
    }

    override fun onSaveProfile(profileData: ProfileData, imageBitmap: Bitmap?) {
        // A blank first name is refused with an error dialog, and nothing is sent.
        if (profileData.firstName.isEmpty()) {
            MaterialDialog(requireContext()).show {
                title(R.string.error_generic_title)
                message(R.string.save_profile_error)
                positiveButton(R.string.confirm)
            }
        } else {
            if (imageBitmap != null) {
                // if imageBitmap exist, upload first
                Timber.d("onSave: imageBitmap exist, upload first")
                val stream = ByteArrayOutputStream()
                // Compresses to JPEG at quality 100 in memory; the bytes are then turned into a
                // string by DeviceUtils.bytesToHex for uploadImage.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                val byteArray = stream.toByteArray()
                val imageString = DeviceUtils.bytesToHex(byteArray)
                editProfileWithImageServerCall(profileData, imageString)
            } else {
                // If imageBitmap no exist, save profile
                Timber.d("onSave: no image, save profile only")
                editProfileServerCall(profileData)
            }
        }

    }

    private fun editProfileServerCall(profileData: ProfileData) {
        mLoadingDialog.showLoading()
        val disposable = hardwareRestService.editProfile(profileData)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(onNext@{
                mLoadingDialog.hideLoading()
                onEditSuccess()

            }, onError@{
                Timber.d(it)
                mLoadingDialog.hideLoading()
            }, onComplete@{})
        compositeDisposable.add(disposable)
    }

    private fun editProfileWithImageServerCall(profileData: ProfileData, imageString: String) {
        mLoadingDialog.showLoading()
        // flatMap chains the two calls: the upload's result is written into profileImageUrl of the
        // passed profile, which is then sent to editProfile, so the edit never runs if the upload
        // fails.
        val disposable = hardwareRestService.uploadImage(imageString).flatMap {
            profileData.profileImageUrl = it

            hardwareRestService.editProfile(profileData)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(onNext@{
                mLoadingDialog.hideLoading()
                onEditSuccess()

            }, onError@{
                Timber.d(it)
                mLoadingDialog.hideLoading()
            }, onComplete@{})
        compositeDisposable.add(disposable)
    }

    private fun onEditSuccess() {
        // Re-reads the profile with the same profileId from GlobalCache.cacheProfileList rather
        // than keeping the edited copy; both !! need a current profile and a cache that holds it.
        mProfileData = GlobalCache.cacheProfileList?.find { it.profileId == mProfileData!!.profileId }!!
        setUpProfile()
    }

}
