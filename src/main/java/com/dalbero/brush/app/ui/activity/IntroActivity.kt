/*
 * Entry screen for signed-out users, with buttons leading to account creation, login, and the
 * terms and privacy pages opened in a browser. It registers with AppManager in onCreate and
 * removes itself in onDestroy. On the US flavor, when SharedPreferencesHelper.isNeedConfirm is
 * set, it starts VerifyAccountActivity and finishes itself.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.dalbero.brush.R
import com.dalbero.brush.base.common.AppManager
import com.dalbero.brush.base.ext.browse
import com.dalbero.brush.base.utils.CommonUtils
import com.dalbero.brush.provider.sp.SharedPreferencesHelper
import com.dalbero.brush.user.ui.activity.CreateAccountActivity
import com.dalbero.brush.user.ui.activity.LogInActivity
import com.dalbero.brush.user.ui.activity.VerifyAccountActivity

import kotlinx.android.synthetic.main.activity_intro.*

class IntroActivity :  AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate and setContentView so the inflated layout
        // uses it.
        setTheme(R.style.AppTheme_IntroBlue)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        initView()
        AppManager.getInstance().addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the addActivity call in onCreate.
        AppManager.getInstance().finishActivity(this)
    }

    private fun initView() {
        if (CommonUtils.isUsFlavor() && SharedPreferencesHelper.isNeedConfirm)
        {
            startActivity(Intent(this, VerifyAccountActivity::class.java))
            finish()
        }

        mRegisterBtn.visibility = View.VISIBLE
        mRegisterBtn.setOnClickListener {
            startActivity(Intent(this, CreateAccountActivity::class.java))
        }

        mLogInBtn.setOnClickListener {
            startActivity(Intent(this, LogInActivity::class.java))
        }

        mTermServiceTv.setOnClickListener {
            browse("https://www.toothcare.example/#/tc")
        }

        mPrivacyPolicyTv.setOnClickListener {
            browse("https://www.toothcare.example/#/privacy")
        }
    }
}
