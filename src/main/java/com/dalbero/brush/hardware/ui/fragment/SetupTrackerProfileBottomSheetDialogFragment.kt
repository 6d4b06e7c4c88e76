/*
 * A bottom sheet shows one sensor's style and its linked owner profile. From it the user can
 * change the style, unlink the owner, or pick or create a profile to link. setCurrentData has to
 * supply mSensorProfileData before the view is built, because onViewCreated fills the views from
 * it and most actions dereference it with !!. Child sheets are shown on childFragmentManager and
 * report back through the three listener interfaces this class implements. Server calls run on the
 * io scheduler, deliver results on the main thread, toggle mLoadingDialog, and on success update
 * mSensorProfileData and refresh the matching views.
 */
package com.dalbero.brush.hardware.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.customListAdapter
import com.dalbero.brush.base.data.protocol.ChooseSensorStyleData
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.TagSeries
import com.dalbero.brush.base.ext.getDisplayName
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ext.loadTrackerStyle
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import com.dalbero.brush.base.utils.DeviceUtils
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.data.protocol.ChooseProfileData
import com.dalbero.brush.hardware.data.protocol.SensorProfileData
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl
import com.dalbero.brush.hardware.ui.adapter.ChooseOwnerAdapter
import com.dalbero.brush.provider.cache.GlobalCache
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_setup_tracker_profile.*
import java.io.ByteArrayOutputStream
import timber.log.Timber

/**
 * Acts as the listener for the style picker, the profile editor and the owner confirmation sheets
 * it opens, so their results come back into changeStyle, onSaveProfile and onConfirmChooseOwner.
 */
class SetupTrackerProfileBottomSheetDialogFragment :
    BaseBottomSheetDialogFragment(),
    ChangeStyleBottomSheetDialogFragment.OnChangeStyleListener,
    ManageProfileBottomDialogFragment.OnChangeProfileListener,
    SetOwnerConfirmationBottomSheetDialogFragment.OnConfirmChooseOwnerListener {

    /**
     * Each instance of this fragment creates its own service object for the style, bind, profile
     * and image requests.
     */
    private val hardwareRestService = HardwareRestServiceImpl()

    /**
     * Assigned in onCreateView, so initAdapterData and chooseOwner may only run after the view
     * exists.
     */
    private lateinit var mAdapter: ChooseOwnerAdapter

    /**
     * Shared state read and mutated by every view setup and server callback; it stays null until
     * setCurrentData is called.
     */
    private var mSensorProfileData: SensorProfileData? = null

    /**
     * Forwarded from onDismiss so a caller can react when this sheet closes.
     */
    private var mOnDismissListener: DialogInterface.OnDismissListener? = null

    companion object {
        /**
         * Takes no arguments; the sensor data is attached afterwards with setCurrentData.
         */
        fun newInstance(): SetupTrackerProfileBottomSheetDialogFragment =
            SetupTrackerProfileBottomSheetDialogFragment()

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view returned by super is discarded; this fragment's own inflated layout is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.dialog_setup_tracker_profile, container, false)

        // One adapter is reused for every opening of the owner list; its data is reset each time
        // by initAdapterData.
        mAdapter = ChooseOwnerAdapter(requireContext())

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        mCancelIv.setThrottledOnClickListener {
            dismiss()
        }

        mChangeStyleTv.setThrottledOnClickListener {
            changeSensorStyle()
        }


        // set up view
        setUpSensorView()

        // Runs after the sensor view so both halves reflect mSensorProfileData before the base
        // class finishes its own setup.
        setUpProfileView()

        super.onViewCreated(view, savedInstanceState)
    }


    private fun setUpProfileView() {

        // With no linked profile the owner shows as none and only the link action is offered;
        // otherwise only the unlink action is shown.
        if (mSensorProfileData?.profileData == null) {
            mOwnerNameTv.text = getString(R.string.none)
            mUnLinkTv.visibility = View.GONE
            mLinkTv.visibility = View.VISIBLE
            mOwnerProfileIv.setImageResource(R.drawable.icon_default_user_blue)
        } else {
            mUnLinkTv.visibility = View.VISIBLE
            mLinkTv.visibility = View.GONE
            mSensorProfileData?.profileData?.apply {
                mOwnerNameTv.text = firstName

                // An empty URL leaves whatever image the view already holds.
                if (this.profileImageUrl.isNotEmpty()) {
                    mOwnerProfileIv.loadNetworkUrl(profileImageUrl)
                }

            }
        }

        // Listeners are reattached on each call; this method runs again after an unlink, which
        // replaces the previous listeners.
        mLinkTv.setThrottledOnClickListener {
            chooseOwner()
        }

        mUnLinkTv.setThrottledOnClickListener {
            unLinkProfile()
        }
    }

    private fun unLinkProfile() {
        // Wraps the label in an HTML font color tag so Html.fromHtml renders the positive button
        // text in that color.
        var text = "<font color='#FF3B30'>" + getString(R.string.unlink) + "</font>"

        MaterialDialog(requireContext()).show {
            title(R.string.unlink_title)
            message(R.string.unlink_message)
            // Only the positive button triggers the server unlink; cancel just closes the dialog.
            positiveButton(null, Html.fromHtml(text)) {
                unLinkProfileServerCall()
            }
            negativeButton(R.string.cancel)

        }
    }


    private fun setUpSensorView() {
        // Does nothing when either mSensorProfileData or its sensorData is null.
        mSensorProfileData?.sensorData?.apply {
            mTrackerStyleTv.text = this.getDisplayName()
            mTrackerStyleIv.loadTrackerStyle(this.style)
        }
    }


    /**
     * Call this before the sheet's view is created, since onViewCreated reads the data only once.
     */
    fun setCurrentData(sensorProfileData: SensorProfileData) {
        this.mSensorProfileData = sensorProfileData
    }

    private fun changeSensorStyle() {
        ChangeStyleBottomSheetDialogFragment.newInstance().apply {
            show(this@SetupTrackerProfileBottomSheetDialogFragment.childFragmentManager, "changeSensorStyle")

            setCurrentStyle(ChooseSensorStyleData(mSensorProfileData!!.sensorData.style))

            // Pro styles are enabled only when the sensor's tag series is PRO.
            setEnablePro(mSensorProfileData!!.sensorData.tagSeries == TagSeries.PRO)

            setOnChangeStyleListener(this@SetupTrackerProfileBottomSheetDialogFragment)

        }
    }

    private fun changeStyle(chooseSensorStyleData: ChooseSensorStyleData) {

        mLoadingDialog.showLoading()

        // The request is subscribed on io and its result observed on the main thread. The local
        // style changes only after the server accepts it, so a failure leaves the old style
        // displayed.
        val disposable = hardwareRestService.updateTagStyle(
            mSensorProfileData?.sensorData!!.id,
            chooseSensorStyleData.tagStyle
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                mLoadingDialog.hideLoading()
                mSensorProfileData?.sensorData?.style = chooseSensorStyleData.tagStyle
                setUpSensorView()
            }, {
                Timber.d(it)
                mLoadingDialog.hideLoading()
            }, {

            })

        // Tracked in the base class's compositeDisposable together with the other requests.
        compositeDisposable.add(disposable)

    }

    /**
     * Builds one row per cached profile plus a trailing empty ChooseProfileData. For example, two
     * cached profiles give three rows. If the cache list is null, only the empty row remains.
     */
    private fun initAdapterData() {
        mutableListOf<ChooseProfileData>().apply {
            GlobalCache.cacheProfileList?.forEach {
                add(ChooseProfileData(it))
            }
            add(ChooseProfileData())
            mAdapter.setData(this)
        }
    }

    private fun chooseOwner() {
        initAdapterData()
        // The dialog is kept so the item click handler can close it before opening the next sheet.
        val dialog = MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            cornerRadius(8f)
            customListAdapter(mAdapter, LinearLayoutManager(requireContext()))
            negativeButton(R.string.cancel)
        }

        // The click listener is replaced on each opening, so it always dismisses the current
        // dialog.
        mAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<ChooseProfileData> {
            override fun onItemClick(item: ChooseProfileData, position: Int) {
                Timber.d("onItemClick: $item, $position")
                dialog.dismiss()
                // A row with a profile goes to the link confirmation, while a row without one
                // opens the new profile form.
                item.profileData?.let {
                    showSetOwnerConfirmation(it)
                } ?: run {
                    addProfile()
                }
            }
        })

    }

    //show add profile @BottomSheetDialogFragment
    private fun addProfile() {
        ManageProfileBottomDialogFragment.newInstance().apply {
            show(this@SetupTrackerProfileBottomSheetDialogFragment.childFragmentManager, "ManageProfileBottomDialogFragment")
            setOnChangeProfileListener(this@SetupTrackerProfileBottomSheetDialogFragment)
        }
    }

    //show confirm set owner @BottomSheetDialogFragment
    private fun showSetOwnerConfirmation(profileData: ProfileData) {
        SetOwnerConfirmationBottomSheetDialogFragment.newInstance().apply {
            show(
                this@SetupTrackerProfileBottomSheetDialogFragment.childFragmentManager,
                "SetOwnerConfirmationBottomDialogFragment"
            )
            setCurrentProfile(profileData)
            // Requires sensorData to be present; the confirmation sheet needs the sensor it will
            // bind to.
            setCurrentSensor(mSensorProfileData?.sensorData!!)
            setOnConfirmLinkListener(this@SetupTrackerProfileBottomSheetDialogFragment)
        }
    }


    override fun onSaveStyle(chooseSensorStyleData: ChooseSensorStyleData) {
        changeStyle(chooseSensorStyleData)
    }

    /**
     * An empty firstName only shows an error dialog and makes no server call.
     */
    override fun onSaveProfile(profileData: ProfileData, imageBitmap: Bitmap?) {

        profileData.apply {
            if (firstName.isEmpty()) {
                MaterialDialog(requireContext()).show {
                    title(R.string.error_generic_title)
                    message(R.string.save_profile_error)
                    positiveButton(R.string.confirm)
                }
            } else {

                //if imageBitmap exist, upload first
                if (imageBitmap != null) {
                    Timber.d("onSave: imageBitmap exist, upload first")
                    val stream = ByteArrayOutputStream()
                    // The bitmap is compressed as JPEG at quality 100 and sent as a hex string
                    // produced by DeviceUtils.bytesToHex.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    val imageString = DeviceUtils.bytesToHex(stream.toByteArray())
                    addProfileWithImageServerCall(profileData, imageString)

                } else { // no image, save profile only
                    Timber.d("onSave: no image, save profile only")
                    addProfileServerCall(profileData)
                }
            }
        }
    }


    // server call apis
    private fun unLinkProfileServerCall() {
        mLoadingDialog.showLoading()

        // After the server removes the bind, the local profile is cleared and setUpProfileView
        // runs again, switching back to the none state with the link action.
        val disposable = hardwareRestService.deleteBind(mSensorProfileData?.sensorData!!.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                mLoadingDialog.hideLoading()
                mSensorProfileData!!.profileData = null
                setUpProfileView()

            }, {
                Timber.d(it)
                mLoadingDialog.hideLoading()
            }, {

            })

        compositeDisposable.add(disposable)
    }

    private fun addProfileServerCall(profileData: ProfileData) {
        mLoadingDialog.showLoading()

        // On success the created ProfileData returned by the server is passed to onAddSuccess.
        val disposable = hardwareRestService.addProfile(profileData)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                mLoadingDialog.hideLoading()
                onAddSuccess(it)
            }, {
                Timber.d(it)
                mLoadingDialog.hideLoading()
            }, {

            })

        compositeDisposable.add(disposable)


    }

    private fun addProfileWithImageServerCall(profileData: ProfileData, imageString: String) {
        mLoadingDialog.showLoading()

        // The upload's result is written into profileImageUrl before addProfile runs. If the
        // upload fails, addProfile is never called and only the error handler runs.
        hardwareRestService.uploadImage(imageString).flatMap {
            profileData.profileImageUrl = it
            hardwareRestService.addProfile(profileData)
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                mLoadingDialog.hideLoading()
                onAddSuccess(it)
            }, {
                Timber.d(it)
                mLoadingDialog.hideLoading()
            }, {

            })
            .let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Reached from both add paths. It refreshes the owner list and then asks the user to confirm
     * linking the newly created profile.
     */
    private fun onAddSuccess(profileData: ProfileData) {
        Timber.d("onAddSuccess")

        // rebuild the owner list from the cached profiles
        initAdapterData()


        //to confirmLink
        showSetOwnerConfirmation(profileData)

    }

    /**
     * Called after the confirmation sheet finishes. It makes no request itself, and only updates
     * local state and the owner views. An empty firstName keeps the previously shown name.
     */
    override fun onConfirmChooseOwner(profileData: ProfileData) {

        //update views with new profile data
        mSensorProfileData!!.profileData = profileData
        if (profileData.profileImageUrl.isNotEmpty()) {
            mOwnerProfileIv.loadNetworkUrl(profileData.profileImageUrl)
        } else {
            mOwnerProfileIv.setImageResource(R.drawable.icon_default_user_blue)
        }

        if (profileData.firstName.isNotEmpty()) {
            mOwnerNameTv.text = profileData.firstName
        }

        mLinkTv.visibility = View.GONE
        mUnLinkTv.visibility = View.VISIBLE
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.mOnDismissListener = listener
    }

    /**
     * The base dismissal runs first, then the optional external listener is notified.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        mOnDismissListener?.onDismiss(dialog)

    }

}
