/*
 * Collects the user's name, address and city plus a dentist's name, email and phone, and sends
 * them through the injected presenter as an invitation. The validation methods drive the next
 * button and the two check icons, and the phone field gets a formatting watcher. The presenter
 * reports back through onInviteDentistResult, which closes the screen.
 */
package com.dalbero.brush.hardware.ui.activity

import android.os.Bundle
import android.util.Patterns
import com.dalbero.brush.base.ext.enable
import com.dalbero.brush.base.ext.filterDigits
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ext.visible
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.widgets.PhoneFormatTextWatcher
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.InviteDentistPresenter
import com.dalbero.brush.hardware.presenter.view.InviteDentistView
import kotlinx.android.synthetic.main.activity_invite_dentist_dentist.*

class InviteDentistActivity : BaseMvpActivity<InviteDentistPresenter>(), InviteDentistView {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_invite_dentist_dentist)
    initView()
  }

  private fun initView() {
    // Both the email and name fields are given the same combined check, so an edit to either one
    // judges the button against both fields.
    mNextBtn.enable(mEmailEt) {
      this.isValidData()
    }

    mNextBtn.enable(mNameEt) {
      this.isValidData()
    }

    mVerifiedEmailIv.visible(mEmailEt) {
      this.isValidEmail()
    }

    mVerifiedNameIv.visible(mNameEt) {
      this.isValidName()
    }

    mNextBtn.setThrottledOnClickListener {
      // Every field is trimmed. The phone field is formatted for display by the watcher set below,
      // so its text goes through filterDigits before it is sent.
      mPresenter.inviteDentist(mYourNameEt.text.toString().trim(),
          mYourAddressEt.text.toString().trim(),
          mYourCityEt.text.toString().trim(),
          mNameEt.text.toString().trim(),
          mEmailEt.text.toString().trim(),
          mPhoneEt.text.toString().trim().filterDigits())

    }

    mPhoneEt.addTextChangedListener(PhoneFormatTextWatcher(mPhoneEt))
  }

  private fun isValidData(): Boolean {
    return (isValidEmail() && isValidName())
  }

  private fun isValidName(): Boolean {
    return !mNameEt.text.isNullOrEmpty()
  }

  private fun isValidEmail(): Boolean {
    return if (mEmailEt.text.isNullOrEmpty()) {
      false
    } else {
      val email = mEmailEt.text.toString().trim()
      Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
  }

  override fun injectComponent() {
    DaggerHardwareComponent.builder()
        .activityComponent(mActivityComponent)
        .hardwareRestModule(HardwareRestModule())
        .hardwareDeviceModule(HardwareDeviceModule())
        .build()
        .inject(this)
    // This is set after injection so the presenter can call back into this activity.
    mPresenter.mView = this
  }


  override fun onInviteDentistResult(result: Boolean) {
    // The screen closes whether the result is true or false.
    finish()
  }

}
