/*
 * Collects a password for an email passed in by the caller and sends a sign-up request through
 * UserService. The result arrives later as a UISignUpEvent on RxBus. onCreate wires the views,
 * subscribes to the bus and attaches a layout listener, and onDestroy detaches that listener. The
 * password is saved in mPwd at submit time so the event handler can forward both credentials to
 * VerifyAccountActivity, or send the user to LogInActivity when the account already exists. While
 * the soft keyboard takes up the screen, the mSpace view is collapsed.
 */
package com.dalbero.brush.user.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.afollestad.materialdialogs.MaterialDialog
import com.dalbero.brush.base.ext.enable
import com.dalbero.brush.base.ext.onSubmit
import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.rx.rxbus.SignUpEventType
import com.dalbero.brush.base.rx.rxbus.UISignUpEvent
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.user.R
import com.dalbero.brush.user.service.UserService
import kotlinx.android.synthetic.main.activity_create_pwd.*
import timber.log.Timber

class CreatePwdActivity: BaseActivity() {
    /**
     * True means the next tap on the eye icon reveals the password, and each tap flips it.
     */
    private var showPassword = true
    private var mEmail = ""
    private var mPwd = ""
    /**
     * Kept so onDestroy removes the same listener instance that registerKeyboardListener added.
     */
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_pwd)
        initView()
        registerRxEvent()
        registerKeyboardListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterKeyboardListener()
    }

    private fun initView() {
        // A missing extra leaves the email as an empty string rather than null.
        mEmail = intent.getStringExtra("user_email") ?: ""
        mNextBtn.enable(mPasswordEt) { isBtnEnable() }
        mNextBtn.setOnClickListener { signup() }
        // The keyboard submit action is not gated by the button's state, so it repeats the same
        // check before signing up.
        mPasswordEt.onSubmit {
            if (isBtnEnable()) {
                signup()
            }
        }
        mShowPasswordIv.setOnClickListener {
            if (showPassword) {
                mShowPasswordIv.setImageResource(R.drawable.icon_hide_blue)
                mPasswordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                mShowPasswordIv.setImageResource(R.drawable.icon_show_blue)
                mPasswordEt.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            mPasswordEt.setSelection(mPasswordEt.text.toString().length)
            showPassword = !showPassword
        }
        setFocus()
    }

    private fun setFocus() {
        mPasswordEt.isFocusable = true
        mPasswordEt.isFocusableInTouchMode = true
        mPasswordEt.requestFocus()
        // Asks for the soft keyboard to open when the window gets focus, so typing can start at
        // once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun signup() {
        // The loading dialog stays up until a UISignUpEvent arrives, since only the event handler
        // hides it.
        mLoadingDialog.showLoading()
        mPwd = mPasswordEt.text.toString().trim()
        UserService.instance.signUp(mEmail, mPwd)
    }

    /**
     * ============================================== Event Handler ==============================================
     */
    private fun registerRxEvent() {
        RxBus.instance
            .register(UISignUpEvent::class.java)
            .compose(bindToLifecycle())
            .subscribe { event ->
                Timber.d("registerRxEvent: ${event.signUpEventType}")
                // Hidden for every event type, including ones the when below ignores.
                mLoadingDialog.hideLoading()
                when (event.signUpEventType) {
                    SignUpEventType.SIGN_UP_USER_EXIST -> {
                        MaterialDialog(this)
                            .title(R.string.error_generic_title)
                            .message(R.string.activity_create_account_hint)
                            .positiveButton(R.string.ok) {
                                startActivity(Intent(this, LogInActivity::class.java))
                                finish()
                            }
                            .show()
                    }
                    SignUpEventType.SIGN_UP_NEED_VERIFY -> {
                        startActivity(Intent(this, VerifyAccountActivity::class.java).apply {
                            putExtras(Bundle().apply {
                                putString("user_email", mEmail)
                                putString("user_password", mPwd)
                            })
                        })
                        finish()
                    }
                    else -> {}
                }
            }
    }

    /**
    * utils
    */
    private fun isBtnEnable(): Boolean =
        !mPasswordEt.text.isNullOrEmpty() && isValidPwd()

    /**
     * Needs at least six characters after trimming: " abc12 " trims to length 5 and fails, while
     * "abc123" passes.
     */
    private fun isValidPwd() : Boolean = mPasswordEt.text.toString().trim().length > 5

    private fun registerKeyboardListener() {
        val rootView = window.decorView.findViewById<View>(android.R.id.content)
        // Runs on every layout pass of the content view, so mSpace follows the keyboard as it
        // opens and closes.
        keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
            if (isKeyboardShown(rootView)) {
                mSpace.visibility = View.GONE
            } else {
                mSpace.visibility = View.VISIBLE
            }
        }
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

        // The keyboard counts as shown when the visible frame ends more than 100 dp above the root
        // view's bottom. At density 2.75 the threshold is 275 px, so a root bottom of 2000 and a
        // frame bottom of 1200 give a difference of 800 and return true.
        return diff > 100 * dm.density
    }
}
