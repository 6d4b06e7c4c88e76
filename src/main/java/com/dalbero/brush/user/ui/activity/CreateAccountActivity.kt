/*
 * First step of sign-up: the user types an email, and once it passes a format check the screen
 * hands it to CreatePwdActivity and closes itself, while the hint link carries the same text to
 * LogInActivity. A global layout listener on the content view watches for the soft keyboard and
 * collapses a spacer while it is up. The listener is removed again in onDestroy.
 */
package com.dalbero.brush.user.ui.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import com.dalbero.brush.base.ext.enable
import com.dalbero.brush.base.ext.onSubmit
import com.dalbero.brush.base.ext.visible
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.user.R

class CreateAccountActivity : BaseActivity() {

    private var mEmail = ""
    private var mKeyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_account)
        initView()
        registerKeyboardListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterKeyboardListener()
    }

    private fun initView() {
        findViewById<Button>(R.id.mNextBtn)
            .enable(findViewById(R.id.mEmailEt)) {
                isValidEmail()
            }
        findViewById<ImageView>(R.id.mVerifiedIv)
            .visible(findViewById(R.id.mEmailEt)) {
                isValidEmail()
            }
        // The click itself does not check the address, while the keyboard submit below does.
        findViewById<Button>(R.id.mNextBtn).setOnClickListener { register() }
        findViewById<EditText>(R.id.mEmailEt).onSubmit {
            if (isValidEmail()) {
                register()
            }
        }
        findViewById<TextView>(R.id.mHintTv).setOnClickListener {
            val intent = Intent(this, LogInActivity::class.java)
            val bundle = Bundle()
            // The email typed so far goes on to Log in.
            bundle.putString("user_email", findViewById<EditText>(R.id.mEmailEt).text.toString().trim())
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        }
        setFocus()
    }

    private fun setFocus() {
        findViewById<EditText>(R.id.mEmailEt).isFocusable = true
        findViewById<EditText>(R.id.mEmailEt).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.mEmailEt).requestFocus()
        // Asks the system to show the keyboard when the window gets focus, so typing can start at
        // once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun register() {
        mEmail = findViewById<EditText>(R.id.mEmailEt).text.toString().trim()
        val intent = Intent(this, CreatePwdActivity::class.java)
        val bundle = Bundle()
        bundle.putString("user_email", mEmail)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    private fun isValidEmail(): Boolean {
        return if (findViewById<EditText>(R.id.mEmailEt).text.isNullOrEmpty()) {
            false
        } else {
            Patterns.EMAIL_ADDRESS.matcher(findViewById<EditText>(R.id.mEmailEt).text.toString().trim()).matches()
        }
    }

    // hides the spacer while the soft keyboard is shown
    private fun registerKeyboardListener() {
        val rootView: View = window.decorView.findViewById(android.R.id.content)
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            if (isKeyboardShown(rootView)) {
                findViewById<Space>(R.id.mSpace).visibility = View.GONE
            } else {
                findViewById<Space>(R.id.mSpace).visibility = View.VISIBLE
            }
        }
        mKeyboardListener = listener
        // The listener is kept in a field so the same instance can be removed later; a new lambda
        // would not match it.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun unRegisterKeyboardListener() {
        window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver
            .removeOnGlobalLayoutListener(mKeyboardListener)
        mKeyboardListener = null
    }

    private fun isKeyboardShown(rootView: View): Boolean {
        // Threshold in dp, scaled to pixels below: at density 2.0 the keyboard counts as shown
        // once more than 200 px at the root's bottom is covered.
        val softKeyboardHeight = 100
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val dm: DisplayMetrics = rootView.resources.displayMetrics
        // The gap between the content view's bottom and the visible frame's bottom is the height
        // taken by the keyboard or other insets.
        val heightDiff: Int = rootView.bottom - r.bottom
        return heightDiff > softKeyboardHeight * dm.density
    }

}
