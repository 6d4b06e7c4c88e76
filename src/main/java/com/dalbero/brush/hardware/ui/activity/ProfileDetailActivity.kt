/*
 * Shows one profile's details, taken from the launching intent, and the trackers linked to it,
 * with actions to edit, delete, open notification settings or mark days away. The intent's profile
 * fills the views once in initView, then onResume's loadData swaps in the cached copy from
 * GlobalCache and reloads the tracker list. Edits go through ManageProfileBottomDialogFragment,
 * whose save callback hands the data to the presenter. Presenter results come back through the
 * ProfileDetailView callbacks, which either reload from the cache or close the screen.
 * injectComponent must attach this view to the presenter before any presenter call is made.
 */
package com.dalbero.brush.hardware.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.Sex
import com.dalbero.brush.base.data.protocol.ToothBrushType
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.DeviceUtils
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.ProfileDetailPresenter
import com.dalbero.brush.hardware.presenter.view.ProfileDetailView
import com.dalbero.brush.hardware.ui.adapter.ProfileDetailTagAdapter
import com.dalbero.brush.hardware.ui.fragment.ManageProfileBottomDialogFragment
import com.dalbero.brush.provider.cache.GlobalCache

import java.io.ByteArrayOutputStream

import kotlinx.android.synthetic.main.activity_profile_detail.*

import org.joda.time.DateTime

import timber.log.Timber

class ProfileDetailActivity : BaseMvpActivity<ProfileDetailPresenter>(), ProfileDetailView,
    ManageProfileBottomDialogFragment.OnChangeProfileListener {
    /**
     * Current profile shown on screen; loadData replaces it with the cached copy, and it is passed
     * on to every child screen opened from here.
     */
    lateinit var mProfileData: ProfileData
    /**
     * Controls whether the header's right-hand delete text is shown.
     */
    private var isCanDelete: Boolean = false
    private lateinit var mProfileDetailTagAdapter: ProfileDetailTagAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_detail)
        initView()
    }

    private fun initView() {
        // The non-null assertion throws if the launching intent has no "profile" extra, so every
        // caller must supply one.
        mProfileData = intent.getParcelableExtra<ProfileData>("profile")!!
        // Defaults to false, so deletion stays hidden unless the caller allows it.
        isCanDelete = intent.getBooleanExtra("isAllowDelete", false)
        mTagRv.layoutManager = LinearLayoutManager(this)
        mProfileDetailTagAdapter = ProfileDetailTagAdapter(this).apply {
            setOnItemClickListener(object :
                BaseRecyclerViewAdapter.OnItemClickListener<SensorData> {
                override fun onItemClick(item: SensorData, position: Int) {
                    val intent = Intent(this@ProfileDetailActivity, TrackerDetailActivity::class.java)
                    intent.putExtra("profile", mProfileData)
                    intent.putExtra("sensor", item)
                    // Trackers opened from this screen cannot be unlinked; their result code is
                    // handled in onActivityResult.
                    intent.putExtra("isAllowUnlink", false)
                    startActivityForResult(intent, HardwareConstant.INTENT_REQUEST_MANAGE_TRACKER)
                }
            })
        }
        mTagRv.adapter = mProfileDetailTagAdapter

        mHeaderBar.setRightTextColor(resources.getColor(R.color.logout_red))
        mHeaderBar.setIsShowRight(isCanDelete)
        mHeaderBar.setOnRightTextClickListener {
            deleteProfile()
        }

        mProfileIv.setThrottledOnClickListener { editProfile() }
        mEditProfileTv.setThrottledOnClickListener { editProfile() }
        mAlertContainer.setThrottledOnClickListener {
            val intent = Intent(this, ProfileNotificationActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("profile", mProfileData)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        mMarkAwayContainer.setThrottledOnClickListener {
            ARouter.getInstance().build("/app/MonthRecordActivity")
                .withBoolean("isNeedMarkAway", true)
                .withString("profileId", mProfileData.profileId)
                .navigation()
        }

        // Fills the views from the intent data right away; onResume then refreshes them from the
        // cache.
        popView()
    }

    /**
     * Copies mProfileData into the header views. The image is only loaded for a non-empty URL, so
     * an empty URL leaves whatever image was shown before. Enum values not matched by a branch
     * leave their text unchanged.
     */
    private fun popView() {
        if (mProfileData.profileImageUrl.isNotEmpty()) {
            mProfileIv.loadNetworkUrl(mProfileData.profileImageUrl)
        }
        mProfileNameTv.text = mProfileData.firstName
        when (mProfileData.sex) {
            Sex.MALE -> mGenderTv.text = getString(R.string.male)
            Sex.FEMALE -> mGenderTv.text = getString(R.string.female)
            Sex.UNKNOWN -> mGenderTv.text = getString(R.string.unknown)
            else -> {}
        }

        if (mProfileData.leftHanded) {
            mHandednessTv.text = getString(R.string.left_handed)
        } else {
            mHandednessTv.text = getString(R.string.right_handed)
        }

        when (mProfileData.toothBrushType) {
            ToothBrushType.ELECTRIC -> mBrushTv.text = getString(R.string.electric)
            ToothBrushType.MANUAL -> mBrushTv.text = getString(R.string.manual)
            ToothBrushType.UNKNOWN -> mBrushTv.text = getString(R.string.unknown)
            else -> {}
        }
        // A zero in any date part means there is no birth date, and the previous text stays. For
        // example, year 2010 with month 0 skips formatting. Otherwise the date is built at
        // midnight, with months counted from 1 as Joda expects.
        if (mProfileData.year != 0 && mProfileData.month != 0 && mProfileData.day != 0) {
            mAgeTv.text = FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(
                DateTime(
                    mProfileData.year, mProfileData.month, mProfileData.day,
                    0, 0, 0, 0
                )
            )
        }

    }

    private fun editProfile() {
        // The activity registers itself as the fragment's listener, so a save lands in
        // onSaveProfile.
        val fragment = ManageProfileBottomDialogFragment.newInstance()
        fragment.show(supportFragmentManager, "ManageProfileBottomDialogFragment")
        fragment.setCurrentProfile(mProfileData)
        fragment.setOnChangeProfileListener(this)
    }

    private fun deleteProfile() {
        // Wraps the localized "delete" label in a font tag so that Html.fromHtml renders the
        // positive button text in red.
        val confirmButtonContent = String.format(
            "<font color='#FF3B30'>%s</font>",
            getString(R.string.delete)
        )
        MaterialDialog(this).show {
            title(text = getString(R.string.remove_profile))
            message(text = getString(R.string.remove_profile_message))
            positiveButton(text = Html.fromHtml(confirmButtonContent)) {
                // The outcome arrives through onRemoveProfileResult.
                mPresenter.deleteProfile(mProfileData.profileId)
            }
            negativeButton(R.string.cancel)
        }
    }

    private fun loadData() {
        // Both lookups match on profileId and give null when the cache has not been filled.
        val sensorList = GlobalCache.cacheSensorList?.filter { it.profileId == mProfileData.profileId }
        val profileData = GlobalCache.cacheProfileList?.find { it.profileId == mProfileData.profileId }
        // If the profile is missing from the cache, the current data is kept.
        profileData?.let { mProfileData = it }
        popView()
        // A null or empty list hides the tracker section title and empties the list.
        if (sensorList.isNullOrEmpty()) {
            mTrackerViewTitleTv.visibility = View.GONE
            mProfileDetailTagAdapter.setData(mutableListOf())
        } else {
            mTrackerViewTitleTv.visibility = View.VISIBLE
            mProfileDetailTagAdapter.setData(sensorList.toMutableList())
        }
    }

    /**
     * Runs on every return to this screen, so changes made in child screens appear here.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun injectComponent() {
        DaggerHardwareComponent.builder()
            .activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .hardwareDeviceModule(HardwareDeviceModule())
            .build()
            .inject(this)
        // The presenter reports back through mView, so it must be set before any presenter call.
        mPresenter.mView = this
    }

    override fun onRemoveProfileResult(result: Boolean) {
        // Closes the screen whatever the result flag is.
        finish()
    }

    override fun onEditProfileResult(result: Boolean) {
        // Reloads from GlobalCache whatever the result flag is.
        loadData()
    }

    override fun onUploadImageResult(result: Boolean) {
    }

    override fun onSaveProfile(profileData: ProfileData, imageBitmap: Bitmap?) {
        Timber.d("onSave: $profileData")
        // An empty first name shows an error dialog and nothing is sent to the presenter.
        if (profileData.firstName.isEmpty()) {
            MaterialDialog(this).show {
                title(R.string.error_generic_title)
                message(R.string.provider_name_need)
                positiveButton(R.string.confirm)
            }
        } else {
            if (imageBitmap != null) {
                Timber.d("onSave: imageBitmap exist, upload first")
                val compressedStream = ByteArrayOutputStream()
                // Encodes the bitmap as JPEG at quality 100. DeviceUtils.bytesToHex turns the
                // bytes into a string, which is sent together with the profile.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, compressedStream)
                val imageHexStr = DeviceUtils.bytesToHex(compressedStream.toByteArray())
                mPresenter.editProfileWithImage(profileData, imageHexStr)
            } else {
                Timber.d("onSave: no image, save profile only")
                mPresenter.editProfile(profileData)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult requestCode: $requestCode   resultCode: $resultCode")
        // Only a style-changed result from the tracker screen is passed up as this activity's
        // result, so its own caller can refresh. Any other result is only logged.
        if (requestCode == HardwareConstant.INTENT_REQUEST_MANAGE_TRACKER && resultCode == HardwareConstant.INTENT_RESULT_TRACKER_STYLE_CHANGED) {
            Timber.d("INTENT_RESULT_TRACKER_STYLE_CHANGED")
            setResult(HardwareConstant.INTENT_RESULT_TRACKER_STYLE_CHANGED)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
