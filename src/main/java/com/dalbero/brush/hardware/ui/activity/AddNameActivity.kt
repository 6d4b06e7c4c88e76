/*
 * Collects a display name and an optional street and city from the user, and shares them with the
 * provider the caller passes in. The provider arrives as a parcelable under the "provider" extra
 * and is kept in mProviderData. It supplies both the message text and the id sent with the share.
 * Next is enabled once the name field is non-empty, and pressing it hands the trimmed fields to
 * the presenter. The presenter's onShareDentistResult callback returns
 * INTENT_RESULT_SEARCH_DOCTOR_SUCCESS to the caller and finishes.
 */
package com.dalbero.brush.hardware.ui.activity

import android.os.Bundle
import android.text.Html
import com.dalbero.brush.base.data.protocol.ProviderData
import com.dalbero.brush.base.ext.enable
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ext.visible
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.ShareDentistPresenter
import com.dalbero.brush.hardware.presenter.view.ShareDentistView
import kotlinx.android.synthetic.main.activity_add_name.*

class AddNameActivity : BaseMvpActivity<ShareDentistPresenter>(), ShareDentistView {

    private lateinit var mProviderData: ProviderData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_name)
        initView()
    }

    private fun initView() {
        // The !! makes a missing "provider" extra throw here, before any view is wired.
        mProviderData = intent.getParcelableExtra("provider")!!

        mNextBtn.setThrottledOnClickListener {
            shareData()
        }

        // Each non-empty part is followed by a space except the last name, so title "Dr", name
        // "Ann" and an empty last name give "Dr Ann " with a trailing space.
        val providerName = buildString {
            if (mProviderData.providerTitle.isNotEmpty()) append("${mProviderData.providerTitle} ")
            if (mProviderData.providerName.isNotEmpty()) append("${mProviderData.providerName} ")
            if (mProviderData.providerLastName.isNotEmpty()) append("${mProviderData.providerLastName}")
        }

        // The filled-in format string is parsed as HTML, so its markup is rendered as styled text.
        mShareMessageTv.text = Html.fromHtml(String.format(getString(R.string.add_name_message_format), providerName))

        mNextBtn.enable(mNameEt) { isValidName() }

        mVerifiedIv.visible(mNameEt) { isValidName() }
    }

    /**
     * share data to dentist
     */
    private fun shareData() {
        val name = mNameEt.text.toString().trim()
        // A blank street or city is sent as null rather than an empty string, marking it as not
        // given.
        val streetAddress = mStreetAddressEt.text.toString().trim().let { if (it.isEmpty()) null else it }
        val city = mCityEt.text.toString().trim().let { if (it.isEmpty()) null else it }
        mPresenter.shareDentist(mProviderData.providerId, name, streetAddress, city)
    }

    private fun isValidName() = !mNameEt.text.isNullOrEmpty()

    override fun injectComponent() {
        DaggerHardwareComponent.builder().activityComponent(mActivityComponent)
                .hardwareRestModule(HardwareRestModule())
                .hardwareDeviceModule(HardwareDeviceModule())
                .build().inject(this)
        mPresenter.mView = this
    }

    override fun onShareDentistResult(result: Boolean) {
        // The success code is set whatever result is, and it is the same code AddDentistActivity
        // checks for on its search request.
        setResult(HardwareConstant.INTENT_RESULT_SEARCH_DOCTOR_SUCCESS)
        finish()
    }
}
