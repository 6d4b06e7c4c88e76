/*
 * Collects an emailed verification code and a new password to complete a forgotten-password reset.
 * The email arrives as the "user_email" intent extra, and the reset button and keyboard submit
 * stay gated on a 6-character code plus a non-empty password. reset() shows a loading dialog and
 * calls UserService; the outcome comes back as a UIForgetPasswordEvent on RxBus, which either
 * opens LogInActivity with the email or shows an error dialog. A global layout listener, added in
 * onCreate and removed in onDestroy, hides a spacer while the soft keyboard is up.
 */
package com.dalbero.brush.user.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewTreeObserver
import com.dalbero.brush.base.ext.enable
import com.dalbero.brush.base.ext.onSubmit
import com.dalbero.brush.base.ext.visible
import com.dalbero.brush.base.rx.rxbus.ForgetPasswordType
import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.rx.rxbus.UIForgetPasswordEvent
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.user.R
import com.dalbero.brush.user.service.UserService
import kotlinx.android.synthetic.main.activity_reset_pwd.*

class ResetPwdActivity : BaseActivity()  {

    // True means the next tap switches the field to plain text; it flips on every tap, so it stays
    // in step with the icon only while nothing else changes transformationMethod.
    private var showPassword = true
    private var mEmail = ""
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pwd)

        initView()
        registerRxEvent()
        registerKeyboardListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterKeyboardListener()
    }

    private fun initView() {
        // A missing extra becomes an empty string, which is then shown and later passed on to
        // login.
        mEmail = intent.getStringExtra("user_email") ?: ""

        mVerifyCodeEt.requestFocus()

        mEmailTv.text = mEmail

        // Both fields re-check the shared condition, since an edit to either can change the
        // button's state.
        mResetBtn.enable(mVerifyCodeEt) { isBtnEnable() }

        mResetBtn.enable(mPasswordEt) { isBtnEnable() }

        // Keyboard submit runs the same check, so it cannot start a reset the disabled button
        // would block.
        mVerifyCodeEt.onSubmit { if (isBtnEnable()) reset() }

        mPasswordEt.onSubmit { if (isBtnEnable()) reset() }

        mVerifiedIv.visible(mVerifyCodeEt) { isValidVerifyCode() }

        mResetBtn.setOnClickListener { reset() }

        mShowPasswordIv.setOnClickListener {
            if (showPassword) {
                mShowPasswordIv.setImageResource(R.drawable.icon_hide_blue)
                mPasswordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                mShowPasswordIv.setImageResource(R.drawable.icon_show_blue)
                mPasswordEt.transformationMethod = PasswordTransformationMethod.getInstance()
            }

            // Moves the cursor to the end of the text after the transformation method is swapped.
            mPasswordEt.setSelection(mPasswordEt.text.toString().length)

            showPassword = !showPassword
        }

    }

    private fun registerRxEvent() {
        RxBus.instance
        .register(UIForgetPasswordEvent::class.java)
        .compose(bindToLifecycle())
        .subscribe {
            // Hidden for every event type, so a failure does not leave the dialog stuck.
            mLoadingDialog.hideLoading()
            when (it.forgetPasswordType) {
                ForgetPasswordType.FORGET_PASSWORD_SUCCESS -> {
                    val intent = Intent(this, LogInActivity::class.java)

                    val bundle = Bundle()
                    bundle.putString("user_email", mEmail)

                    intent.putExtras(bundle)

                    startActivity(intent)
                    // Finishing removes this screen, so Back from login does not return here.
                    finish()
                }
                else -> {
                    showErrorDialog(message = "Check your verification code and retry?")
                }
            }
        }
    }

    private fun reset() {
        mLoadingDialog.showLoading()
        UserService.instance.confirmForgetChangePassword(mPasswordEt.text.toString().trim(),
            mVerifyCodeEt.text.toString().trim())
    }

    private fun isBtnEnable(): Boolean {
        return isValidVerifyCode() && !mPasswordEt.text.isNullOrEmpty()
    }

    private fun isValidVerifyCode(): Boolean {
        // For example, " 123456 " trims to six characters and passes, while "12345" fails.
        return !mVerifyCodeEt.text.isNullOrEmpty() && mVerifyCodeEt.text.toString().trim().length == 6
    }

    private fun registerKeyboardListener() {
        window.decorView.findViewById<View>(android.R.id.content).run {
            // Runs on every layout pass, so the spacer tracks each keyboard open and close.
            keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
                if (isKeyboardShown(this)) {
                    mSpace.visibility = View.GONE
                } else {
                    mSpace.visibility = View.VISIBLE
                }
            }
            viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
        }
    }

    private fun unRegisterKeyboardListener() {
        window.decorView.findViewById<View>(android.R.id.content).run {
            // Removes the same listener instance stored when it was registered.
            viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
        }
    }

    // The keyboard counts as shown when it hides more than 100dp of the root view.
    private fun isKeyboardShown(rootView: View): Boolean {
        // The threshold is in dp and is scaled by density, so with a density of 2.0 the gap must
        // exceed 200 px.
        val SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD = 100
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val dm = rootView.resources.displayMetrics
        val heightDiff = rootView.bottom - r.bottom
        return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_THRESHOLD * dm.density
    }

}
