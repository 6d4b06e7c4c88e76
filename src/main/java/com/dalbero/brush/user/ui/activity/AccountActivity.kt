/*
 * Shows the stored account email and opens the change-password screen when its row is tapped.
 */
package com.dalbero.brush.user.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.provider.sp.SharedPreferencesHelper
import com.dalbero.brush.user.R

class AccountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        initView()
    }

    private fun initView() {
        // Read once in onCreate, so an email changed while this screen stays open is not shown
        // until the screen is created again.
        findViewById<TextView>(R.id.mEmailTv).text = SharedPreferencesHelper.userEmail
        findViewById<RelativeLayout>(R.id.mChangePwdContainer).setOnClickListener {
            val intent = Intent(this, ChangePwdActivity::class.java)
            startActivity(intent)
        }
    }

}
