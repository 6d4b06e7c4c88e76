/*
 * Drives an email-and-password sign-in screen. initView fills in an email passed through the
 * "user_email" extra and ties the login button's enabled state and the verified icon to the email
 * and password checks. Each submission shows the loading dialog and calls UserService.signIn. The
 * result comes back later as a UISignInEvent on RxBus, which registerRxEvent maps to home
 * navigation, a confirm or sign-up prompt, or an error dialog. A global-layout listener hides a
 * spacer while the soft keyboard is up; it is added in onCreate and removed in onDestroy.
 */
package com.dalbero.brush.user.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.dalbero.brush.base.common.AppManager
import com.dalbero.brush.base.ext.enable
import com.dalbero.brush.base.ext.onSubmit
import com.dalbero.brush.base.ext.visible
import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.rx.rxbus.SignInEventType
import com.dalbero.brush.base.rx.rxbus.UISignInEvent
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.user.R
import com.dalbero.brush.user.service.UserService
import kotlinx.android.synthetic.main.activity_log_in.*
import timber.log.Timber

class LogInActivity : BaseActivity() {
    /**
     * True while the password is masked, so the next tap on the eye icon reveals it; the click
     * handler flips it after each switch.
     */
    private var showPassword = true
    private var mEmail: String = ""
    /**
     * Kept so onDestroy can remove the same listener instance that registerKeyboardListener added.
     */
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_in)
        initView()
        // Subscribing during onCreate means the subscription exists before the user can submit,
        // since login only starts from UI callbacks.
        registerRxEvent()
        registerKeyboardListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterKeyboardListener()
    }

    private fun initView() {

        if (intent.hasExtra("user_email")) {
            // getStringExtra can return null, and the fallback keeps mEmail non-null for the
            // isNotEmpty check below.
            mEmail = intent.getStringExtra("user_email") ?: ""
        }

        // With an email already known, the field is filled in and the verified icon is shown
        // without waiting for a text change.
        if (mEmail.isNotEmpty()) {
            mEmailEt.setText(mEmail)
            mVerifiedIv.visibility = VISIBLE
            mPasswordEt.requestFocus()
        }

        // Both fields re-run isBtnEnable, so the button follows edits to either field.
        mLogInBtn.enable(mEmailEt) {
            isBtnEnable()
        }

        mLogInBtn.enable(mPasswordEt) {
            isBtnEnable()
        }

        mVerifiedIv.visible(mEmailEt) {
            isValidEmail()
        }

        // Keyboard submit on either field applies the same check as the button's enabled state;
        // the click listener below calls login directly.
        mEmailEt.onSubmit {
            if (isBtnEnable()) {
                login()
            }
        }

        mPasswordEt.onSubmit {
            if (isBtnEnable()) {
                login()
            }
        }

        mLogInBtn.setOnClickListener {
            login()
        }

        mForgetPasswordTv.setOnClickListener {
            // The current field text is forwarded, not the incoming extra, so the reset screen
            // starts with what the user typed.
            mEmail = mEmailEt.text.toString().trim()
            val intent = Intent(this@LogInActivity, ForgotPwdActivity::class.java)
            val bundle = Bundle()
            bundle.putString("user_email", mEmail)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        mShowPasswordIv.setOnClickListener {
            if (showPassword) {
                mShowPasswordIv.setImageResource(R.drawable.icon_hide_blue)
                mPasswordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                mShowPasswordIv.setImageResource(R.drawable.icon_show_blue)
                mPasswordEt.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Moves the cursor back to the end of the text after the transformation change.
            mPasswordEt.setSelection(mPasswordEt.text.toString().length)
            showPassword = !showPassword
        }
        setFocus()
    }

    private fun setFocus() {
        mEmailEt.isFocusable = true
        mEmailEt.isFocusableInTouchMode = true
        mEmailEt.requestFocus()
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard whenever it gains
        // focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun login() {
        // The loader stays up until a UISignInEvent arrives; registerRxEvent hides it for every
        // event type.
        mLoadingDialog.showLoading()
        mEmail = mEmailEt.text.toString().trim()
        // The password is trimmed as well, so leading or trailing spaces never reach signIn.
        UserService.instance.signIn(mEmail, mPasswordEt.text.toString().trim())
    }

    private fun registerRxEvent() {
        // bindToLifecycle ties the subscription to this activity's lifecycle, so events stop
        // arriving after it ends.
        RxBus.instance.register(UISignInEvent::class.java).compose(bindToLifecycle()).subscribe { event->
            Timber.d("registerRxEvent: ${event.signInEventType}")
            mLoadingDialog.hideLoading()
            when (event.signInEventType) {
                SignInEventType.SIGH_IN_SUCCESS -> {
                    navigateToHome()
                }

                SignInEventType.SIGN_IN_NEED_SIGN_UP -> {
                    MaterialDialog(this).apply {
                        title(R.string.error_generic_title)
                        message(R.string.activity_need_signup)
                        positiveButton(R.string.ok) {
                            val intent = Intent(this@LogInActivity, LogInActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                        show()
                    }

                    // Right after showing the dialog, this branch starts CreateAccountActivity and
                    // finishes, without waiting for the dialog's button.
                    val intent = Intent(this@LogInActivity, CreateAccountActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                SignInEventType.SIGN_IN_NEED_CONFIRM -> {
                    MaterialDialog(this).apply {
                        title(R.string.error_generic_title)
                        message(R.string.activity_need_confirm)
                        positiveButton(R.string.ok) {
                            val intent = Intent(this@LogInActivity, VerifyAccountActivity::class.java)
                            val bundle = Bundle()
                            // VerifyAccountActivity receives the typed email and password, plus
                            // is_need_resend set to true.
                            bundle.putString("user_email", this@LogInActivity.mEmailEt.text.toString().trim())
                            bundle.putString("user_password", this@LogInActivity.mPasswordEt.text.toString().trim())
                            bundle.putBoolean("is_need_resend", true)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            finish()
                        }
                        show()
                    }
                }
                SignInEventType.SIGH_IN_FAIL -> {
                    showErrorDialog(message = getString(R.string.email_pwd_not_match))
                }
                else -> {

                }
            }
        }
    }

    private fun navigateToHome() {
        AppManager.getInstance().finishAllActivity()
        ARouter.getInstance().build("/app/HomeActivity").navigation()
    }

    private fun isBtnEnable(): Boolean {
        return if (isValidEmail()) {
            !mPasswordEt.text.isNullOrEmpty()
        } else false
    }

    private fun isValidEmail(): Boolean {
        return if (!mEmailEt.text.isNullOrEmpty()) {
            Patterns.EMAIL_ADDRESS.matcher(mEmailEt.text.toString().trim()).matches()
        } else false
    }

    private fun registerKeyboardListener() {
        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on every layout pass of the content view, so the spacer follows the keyboard as
            // it opens and closes.
            if (isKeyboardShown(contentView)) {
                mSpace.visibility = GONE
            } else {
                mSpace.visibility = VISIBLE
            }
        }
        keyboardListener = listener
        contentView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun unRegisterKeyboardListener() {
        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        // Removal only works with the same object that was added, which is why the stored instance
        // is used.
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
    }

    // The keyboard counts as shown when the visible frame is more than 100dp shorter than the root view
    private fun isKeyboardShown(rootView: View): Boolean {
        val softKeyboardHeight = 100
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val dm = rootView.resources.displayMetrics
        // Example: at density 2.75 the threshold is 275 px, and a root bottom of 2000 with a
        // visible bottom of 1200 gives 800, so the keyboard counts as shown.
        val heightDiff = rootView.bottom - r.bottom
        return heightDiff > softKeyboardHeight * dm.density }
}
