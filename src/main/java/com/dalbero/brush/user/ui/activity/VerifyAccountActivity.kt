/*
 * Screen where the user types a six-digit code to confirm an email account. Intent extras decide
 * the email, whether a password is available for automatic sign-in, and whether a new code is
 * requested on open. Requests go through UserService, and their results come back as RxBus events
 * rather than return values, so each request shows the loading dialog and each event handler hides
 * it. A global layout listener added in onCreate and removed in onDestroy hides a spacer while the
 * soft keyboard is up.
 */
package com.dalbero.brush.user.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.dalbero.brush.base.common.AppManager
import com.dalbero.brush.base.ext.enable
import com.dalbero.brush.base.ext.onSubmit
import com.dalbero.brush.base.ext.visible
import com.dalbero.brush.base.rx.rxbus.ConfirmEventType
import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.rx.rxbus.SignInEventType
import com.dalbero.brush.base.rx.rxbus.UIConfirmSignUpEvent
import com.dalbero.brush.base.rx.rxbus.UISignInEvent
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.provider.sp.SharedPreferencesHelper
import com.dalbero.brush.user.R
import com.dalbero.brush.user.service.UserService
import java.util.Locale
import kotlinx.android.synthetic.main.activity_verify_account.*

import timber.log.Timber

class VerifyAccountActivity : BaseActivity() {

    /**
     * The address sent with every confirm, resend and sign-in request; it is also shown
     * lower-cased on screen.
     */
    var mEmail: String = ""
    /**
     * Stays empty unless both extras are present, and is only read for the automatic sign-in after
     * confirmation.
     */
    private var mPassword: String = ""
    private var isNeedResend: Boolean = false
    private var isSignUpFlow: Boolean = false
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_account)
        initView()
        // Subscriptions are set up before the optional resend below so that the resend's
        // UIConfirmSignUpEvent has a handler.
        registerRxEvent()
        registerKeyboardListener()
        // isNeedResend is only read from the intent inside initView, so that call must come first.
        if (isNeedResend) {
            mLoadingDialog.showLoading()
            UserService.instance.resendVerifyCode(mEmail)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterKeyboardListener()
    }

    private fun initView() {
        //init data
        if (intent.hasExtra("user_email") && intent.hasExtra("user_password")) {
            isSignUpFlow = true
            mEmail = intent.getStringExtra("user_email") ?: ""
            mPassword = intent.getStringExtra("user_password") ?: ""
        } else if (intent.hasExtra("user_email")) {
            isSignUpFlow = false
            mEmail = intent.getStringExtra("user_email") ?: ""
        } else {
            isSignUpFlow = false
            mEmail = SharedPreferencesHelper.userEmail
        }

        // If the extra is missing, no code is resent.
        if (intent.hasExtra("is_need_resend")) {
            isNeedResend = intent.getBooleanExtra("is_need_resend", false)
        }

        //other view
        mEmailTv.text = mEmail.toLowerCase(Locale.ROOT)

        //handle function
        mVerifyCodeEt.onSubmit {
            // The keyboard submit action only sends a code that passes the same six-character
            // check.
            if (isValidVerifyCode()) {
                mLoadingDialog.showLoading()
                UserService.instance.confirmSignUp(mEmail, mVerifyCodeEt.text.toString().trim())
            }
        }

        mNextBtn.enable(mVerifyCodeEt) {
            isValidVerifyCode()
        }

        mVerifiedIv.visible(mVerifyCodeEt) {
            isValidVerifyCode()
        }

        // The click does not re-check the code; it relies on the enable binding above to keep the
        // button inactive for invalid input.
        mNextBtn.setOnClickListener {
            mLoadingDialog.showLoading()
            UserService.instance.confirmSignUp(mEmail, mVerifyCodeEt.text.toString().trim())
        }

        mResendTv.setOnClickListener {
            val dialog = MaterialDialog(this)
            dialog.title(R.string.resend)
            dialog.message(R.string.resend_message)
            // The outcome comes back as a CONFIRM_RESEND event, which shows a toast.
            dialog.positiveButton(R.string.resend) {
                mLoadingDialog.showLoading()
                UserService.instance.resendVerifyCode(mEmail)
            }
            dialog.negativeButton(R.string.cancel)
            dialog.show()
        }

        //handle UI
        setFocus()
    }

    private fun setFocus() {
        mVerifyCodeEt.isFocusable = true
        mVerifyCodeEt.isFocusableInTouchMode = true
        mVerifyCodeEt.requestFocus()
        // Keeps the keyboard open so the code field is ready for typing as soon as the screen
        // appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun registerRxEvent() {
        RxBus.instance.register(UIConfirmSignUpEvent::class.java)
            .compose(bindToLifecycle())
            .subscribe { event ->
                Timber.d("registerRxEvent: ${event.confirmEventType}")
                // The dialog is hidden for every event type, including those that start a new
                // request below.
                mLoadingDialog.hideLoading()
                when (event.confirmEventType) {
                    ConfirmEventType.CONFIRM_SUCCESS -> {
                        // The password from the intent is used to sign in, and the loading dialog
                        // stays up until UISignInEvent arrives.
                        if (isSignUpFlow) {
                            mLoadingDialog.showLoading()
                            UserService.instance.signIn(mEmail, mPassword)
                        } else {
                            val intent = Intent(this, LogInActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("user_email", mEmail)
                            intent.putExtras(bundle)
                            startActivity(intent)
                            finish()
                        }
                    }
                    ConfirmEventType.CONFIRM_RESEND -> {
                        Toast.makeText(this, "Resend verification code success.", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        // Every type other than success or resend, failures included, lands here.
                        showErrorDialog(message = "Check your verification code and retry?")
                    }
                }
            }

        RxBus.instance.register(UISignInEvent::class.java)
            .compose(bindToLifecycle())
            .subscribe { event ->
                Timber.d("registerRxEvent: ${event.signInEventType}")
                mLoadingDialog.hideLoading()
                when (event.signInEventType) {
                    // Only success navigates; any other sign-in type just leaves the loading
                    // dialog hidden.
                    SignInEventType.SIGH_IN_SUCCESS -> {
                        navigateToSetUp()
                    }
                }
            }
    }

    private fun navigateToSetUp() {
        // Every open activity is finished first, so the setup screen does not sit on top of the
        // login screens.
        AppManager.getInstance().finishAllActivity()
        ARouter.getInstance().build("/hardware/SetupActivity")
            .withBoolean("isFromHome", false)
            .navigation()
    }

    private fun isValidVerifyCode(): Boolean {
        // The check counts characters after trimming, so " 123456 " is accepted while "12345" is
        // not, and "abcdef" also passes.
        return !(mVerifyCodeEt.text == null || mVerifyCodeEt.text.isEmpty()) && mVerifyCodeEt.text.toString().trim().length == 6
    }

    /**
     * keyboard
     */
    private fun registerKeyboardListener() {
        val activityRootView = window.decorView.findViewById<View>(android.R.id.content)
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            if (isKeyboardShown(activityRootView)) {
                mSpace.visibility = View.GONE
            } else {
                mSpace.visibility = View.VISIBLE
            }
        }
        // The instance is kept so that onDestroy removes exactly this listener.
        keyboardListener = listener
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun unRegisterKeyboardListener() {
        val activityRootView = window.decorView.findViewById<View>(android.R.id.content)
        keyboardListener?.let { activityRootView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        keyboardListener = null
    }

    private fun isKeyboardShown(rootView: View): Boolean {
        // A threshold in dp, converted to pixels below.
        val softKeyboardHeight = 100
        val r = Rect()

        rootView.getWindowVisibleDisplayFrame(r)
        val dm = rootView.resources.displayMetrics
        // Example: with density 3 the threshold is 300px, and a root bottom of 2000 against a
        // visible frame bottom of 1200 gives 800, which counts as the keyboard being shown.
        val heightDiff = rootView.bottom - r.bottom
        return heightDiff > softKeyboardHeight * dm.density
    }
}
