/*
 * Lets the user link a dentist either by typing an invitation code or by searching for one, and
 * closes once either path finishes. The typed code drives the Next button and the verified icon
 * through isValidData. Next passes the trimmed code to the presenter, whose callback
 * onInviteDentistResult ends the screen. The search path starts FindDentistActivity for a result
 * and ends this screen only when it returns the search-success code.
 */
package com.dalbero.brush.hardware.ui.activity

import android.content.Intent
import android.os.Bundle
import com.dalbero.brush.base.ext.enable
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ext.visible
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.InviteDentistPresenter
import com.dalbero.brush.hardware.presenter.view.InviteDentistView
import kotlinx.android.synthetic.main.activity_add_dentist.*
import timber.log.Timber

class AddDentistActivity : BaseMvpActivity<InviteDentistPresenter>(), InviteDentistView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_dentist)
        initView()
    }

    private fun initView() {
        // The button state and the check icon are tied to the code field by the same predicate, so
        // they switch together; for example "12345" leaves Next disabled, while " 123456 " enables
        // it.
        mNextBtn.enable(mCodeEt) { isValidData() }
        mVerifiedIv.visible(mCodeEt) { isValidData() }

        mNextBtn.setThrottledOnClickListener {
            mPresenter.acceptCode(mCodeEt.text.toString().trim())
        }

        mSearchTv.setThrottledOnClickListener {
            val intent = Intent(this, FindDentistActivity::class.java)
            startActivityForResult(intent, HardwareConstant.INTENT_REQUEST_SEARCH_DOCTOR)
        }
    }

    /**
     * The code is valid when it has six characters after trimming
     */
    private fun isValidData() = !mCodeEt.text.isNullOrEmpty() && mCodeEt.text.toString().trim().length == 6

    override fun injectComponent() {
        DaggerHardwareComponent.builder().activityComponent(mActivityComponent)
                .hardwareRestModule(HardwareRestModule())
                .hardwareDeviceModule(HardwareDeviceModule())
                .build().inject(this)
        // Without this assignment the presenter has no view to call back, so onInviteDentistResult
        // could not finish the screen.
        mPresenter.mView = this
    }

    override fun onInviteDentistResult(result: Boolean) {
        // The screen closes whatever result is, so a false result also leaves it.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult requestCode: $requestCode   resultCode: $resultCode")
        // Any other request or result code, such as the user backing out of the search, keeps this
        // screen open.
        if (requestCode == HardwareConstant.INTENT_REQUEST_SEARCH_DOCTOR && resultCode == HardwareConstant.INTENT_RESULT_SEARCH_DOCTOR_SUCCESS) {
            Timber.d("INTENT_RESULT_SEARCH_DOCTOR_SUCCESS")
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
