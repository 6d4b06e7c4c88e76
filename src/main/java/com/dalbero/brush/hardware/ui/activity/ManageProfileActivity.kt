/*
 * Lists the cached profiles and lets the user open one or add a new one. Tapping a row opens
 * ProfileDetailActivity with that profile and a flag that allows deletion. The add container shows
 * a bottom sheet whose save lands in onSaveProfile, which checks the first name and sends the
 * profile through the presenter, encoding the photo first when there is one. The list is refilled
 * from GlobalCache on every onResume and again when onAddProfileResult reports an added profile.
 */
package com.dalbero.brush.hardware.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.DeviceUtils
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.AddProfilePresenter
import com.dalbero.brush.hardware.presenter.view.AddProfileView
import com.dalbero.brush.hardware.ui.adapter.ManageProfileListAdapter
import com.dalbero.brush.hardware.ui.fragment.ManageProfileBottomDialogFragment
import com.dalbero.brush.provider.cache.GlobalCache
import java.io.ByteArrayOutputStream
import kotlinx.android.synthetic.main.activity_manage_profile.*
import timber.log.Timber

/**
 * add, edition and delete profile activity
 */
class ManageProfileActivity: BaseMvpActivity<AddProfilePresenter>(), AddProfileView, ManageProfileBottomDialogFragment.OnChangeProfileListener {

    private lateinit var mManageProfileListAdapter: ManageProfileListAdapter

    override fun injectComponent() {
        DaggerHardwareComponent.builder().activityComponent(mActivityComponent)
                .hardwareRestModule(HardwareRestModule())
                .hardwareDeviceModule(HardwareDeviceModule())
                .build()
                .inject(this)
        // Set after inject(this), so the view is attached to the injected presenter rather than
        // left unset.
        mPresenter.mView = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_profile)

        initView()
    }

    private fun initView() {

        mProfileRv.layoutManager = LinearLayoutManager(this)
        // The adapter must exist before onResume calls loadData, since reading the lateinit field
        // earlier would throw.
        mManageProfileListAdapter = ManageProfileListAdapter(this)
        mManageProfileListAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ProfileData> {
            override fun onItemClick(item: ProfileData, position: Int) {
                val intent = Intent(this@ManageProfileActivity, ProfileDetailActivity::class.java)
                val bundle = Bundle()
                // Passed under the keys "profile" and "isAllowDelete", with deletion allowed when
                // a profile is opened from this list.
                bundle.putParcelable("profile", item)
                bundle.putBoolean("isAllowDelete", true)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
        mProfileRv.adapter = mManageProfileListAdapter

        mAddProfileContainer.setThrottledOnClickListener {
            addProfile()
        }
    }

    private fun addProfile() {
        val addProfileBottomSheet = ManageProfileBottomDialogFragment.newInstance()
        addProfileBottomSheet.show(supportFragmentManager, "ManageProfileBottomDialogFragment")
        // This activity is registered as the sheet's OnChangeProfileListener, so its overrides
        // receive the sheet's callbacks.
        addProfileBottomSheet.setOnChangeProfileListener(this)
    }

    private fun loadData() {
        // If the cache is null, the adapter keeps whatever it showed before. Otherwise it gets a
        // new mutable copy, so later changes to the cache do not alter the shown list until the
        // next load.
        GlobalCache.cacheProfileList?.let { mManageProfileListAdapter.setData(it.toMutableList()) }
    }

    override fun onAddProfileResult(result: ProfileData) {
        loadData()
    }

    override fun onUploadImageResult(result: Boolean) {
    }

    override fun onSaveProfile(profileData: ProfileData, imageBitmap: Bitmap?) {
        Timber.d("onSave: $profileData")
        // An empty first name stops here with an error dialog, and nothing reaches the presenter.
        if (profileData.firstName.isEmpty()) {
            MaterialDialog(this).show {
                title(R.string.error_generic_title)
                message(R.string.provider_name_need)
                positiveButton(R.string.confirm)
            }
        } else if (imageBitmap != null) {
            //have image, need upload photo first
            Timber.d("onSave: imageBitmap exist, upload first")
            val os = ByteArrayOutputStream()
            // Quality 100 is the highest JPEG setting. The bytes are then turned into a hex string
            // by DeviceUtils and sent together with the profile.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
            val bytes = os.toByteArray()
            val imageString = DeviceUtils.bytesToHex(bytes)

            mPresenter.addProfileWithImage(profileData, imageString)
        } else {
            //no image, directly save profile data
            Timber.d("onSave: no image, save profile only")
            mPresenter.addProfile(profileData)
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }
}
