/*
 * Asks for an account email, sends a password-reset request through UserService, and routes the
 * user by the UIForgetPasswordEvent that later arrives on RxBus. An email handed in by the caller
 * prefills the field. The reset button and a check icon track whether the field holds a valid
 * address. The reset result opens ResetPwdActivity with the submitted email, or, when the account
 * still needs confirming, shows a dialog that leads to VerifyAccountActivity. A layout listener
 * collapses mSpace while the soft keyboard is up and is removed in onDestroy.
 */
package com.dalbero.brush.user.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.ViewTreeObserver
import com.afollestad.materialdialogs.MaterialDialog
import com.dalbero.brush.base.ext.enable
import com.dalbero.brush.base.ext.onSubmit
import com.dalbero.brush.base.ext.visible
import com.dalbero.brush.base.rx.rxbus.ForgetPasswordType
import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.rx.rxbus.UIForgetPasswordEvent
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.user.R
import com.dalbero.brush.user.service.UserService
import kotlinx.android.synthetic.main.activity_forgot_pwd.*

class ForgotPwdActivity: BaseActivity() {
    private var mEmail = ""
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_pwd)
        initView()
        registerRxEvent()
        registerKeyboardListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterKeyboardListener()
    }

    private fun initView() {
        mEmail = intent.getStringExtra("user_email") ?: ""
        mEmailEt.requestFocus()
        if (mEmail.isNotEmpty()) {
            mEmailEt.setText(mEmail)
            // A prefilled valid address enables the button and shows the check icon at once,
            // without waiting for the user to edit the field.
            if (isValidEmail()) {
                mResetBtn.isEnabled = true
                mVerifiedIv.visibility = View.VISIBLE
            }
        }

        // Submitting from the keyboard bypasses the button, so the address is validated again
        // here.
        mEmailEt.onSubmit {
            if (isValidEmail()) {
                forgotPwd()
            }
        }
        mResetBtn.enable(mEmailEt) { isValidEmail() }
        mVerifiedIv.visible(mEmailEt) { isValidEmail() }
        mResetBtn.setOnClickListener {
            forgotPwd()
        }
    }

    private fun forgotPwd() {
        mLoadingDialog.showLoading()
        // Stored so the success branch of the event handler forwards the address that was actually
        // submitted.
        mEmail = mEmailEt.text.toString().trim()
        UserService.instance.forgetPassword(mEmail)
    }

    /**
     * ============================================== Event Handler ==============================================
     */
    private fun registerRxEvent() {
        RxBus.instance
            .register(UIForgetPasswordEvent::class.java)
            .compose(bindToLifecycle())
            .subscribe { event ->
                mLoadingDialog.hideLoading()
                when (event.forgetPasswordType) {
                    ForgetPasswordType.FORGET_PASSWORD_NEED_VERIFY -> {
                        startActivity(Intent(this, ResetPwdActivity::class.java).apply {
                            putExtras(Bundle().apply {
                                putString("user_email", mEmail)
                            })
                        })
                        finish()
                    }
                    ForgetPasswordType.FORGET_PASSWORD_NEED_CONFIRM -> {
                        MaterialDialog(this)
                            .title(R.string.error_generic_title)
                            .message(R.string.activity_need_confirm)
                            .positiveButton(R.string.ok) {
                                startActivity(Intent(this, VerifyAccountActivity::class.java).apply {
                                    putExtras(Bundle().apply {
                                        // Read from the field when the dialog button is tapped,
                                        // not taken from mEmail.
                                        putString("user_email", mEmailEt.text.toString().trim())
                                        // Set only on this path; the sign-up screen sends
                                        // VerifyAccountActivity a password instead of this flag.
                                        putBoolean("is_need_resend", true)
                                    })
                                })
                                finish()
                            }
                            .show()
                    }
                    else -> {}
                }
            }
    }

    /**
     * utils
     */
    private fun isValidEmail(): Boolean {
        return !mEmailEt.text.isNullOrEmpty() &&
                Patterns.EMAIL_ADDRESS.matcher(mEmailEt.text.toString().trim())
                    .matches()
    }

    private fun registerKeyboardListener() {
        val rootView = window.decorView.findViewById<View>(android.R.id.content)
        // Re-evaluated on each layout pass of the content view, so the spacer follows the
        // keyboard.
        keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (isKeyboardShown(rootView)) {
                mSpace.visibility = View.GONE
            } else {
                mSpace.visibility = View.VISIBLE
            }
        }
        // Stays attached until onDestroy removes it through the stored reference.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
    }

    private fun unRegisterKeyboardListener() {
        val rootView = window.decorView.findViewById<View>(android.R.id.content)
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
    }

    // whether the soft keyboard is shown
    private fun isKeyboardShown(rootView: View): Boolean {
        val r = Rect()

        rootView.getWindowVisibleDisplayFrame(r)
        val dm = rootView.resources.displayMetrics
        val displayHeight = r.bottom

        // Height of the screen
        val height = rootView.bottom

        // Height difference to determine KEYBOARD visibility
        val diff = height - displayHeight

        // Treats a gap of more than 100 dp between the root view's bottom and the visible frame's
        // bottom as an open keyboard. At density 2.0 that means more than 200 px, so a 150 px gap
        // counts as closed.
        return diff > 100 * dm.density
    }
}
