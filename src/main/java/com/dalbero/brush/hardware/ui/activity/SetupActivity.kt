/*
 * Shows the two setup steps, hub and tag, and opens the matching screen for each. Rows are enabled
 * and marked according to a status held as a SetupStatus ordinal. The status comes from the
 * setup_status extra, defaulting to NO_SETUP, and moves forward when a child screen returns
 * INTENT_RESULT_SETUP_SUCCESS; setStatus then redraws the rows. Leaving by back or by the header's
 * right text closes the screen and opens the home route, unless isFromHome is true; ARouter
 * injects that flag before super.onCreate.
 */
package com.dalbero.brush.hardware.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.dalbero.brush.base.data.protocol.SetupStatus
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.base.widgets.HeaderBar
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.common.HardwareConstant

import me.jessyan.autosize.internal.CustomAdapt

import timber.log.Timber

class SetupActivity : BaseActivity(), CustomAdapt {

    /**
     * Held as an ordinal, so it is compared against SetupStatus ordinals; a value that matches no
     * branch leaves the rows as the layout inflated them.
     */
    private var mSetupStatus: Int = 0

    /**
     * A public JvmField so the ARouter injector can write it; it stays true when the extra is
     * absent, and then leaving does not open home.
     */
    @JvmField
    var isFromHome: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppTheme_IntroGreen)
        setContentView(R.layout.activity_set_up)
        initView()
        setStatus()
    }

    private fun initView() {
        mSetupStatus = intent.getIntExtra("setup_status", SetupStatus.NO_SETUP.ordinal)
        findViewById<RelativeLayout>(R.id.mSetupHubContainer).setOnClickListener {
            setUpHub()
        }
        findViewById<RelativeLayout>(R.id.mSetupTagContainer).setOnClickListener {
            setUpTag()
        }
        findViewById<HeaderBar>(R.id.mHeaderBar).setOnRightTextClickListener {
            navigateToHome()
        }
    }

    private fun navigateToHome() {
        finish()
        // The home route is opened only when isFromHome is false.
        if (!isFromHome) {
            ARouter.getInstance().build("/app/HomeActivity").navigation()
        }
    }

    override fun onBackPressed() {
        // Back behaves like the header's right text, so it can also open home.
        navigateToHome()
    }

    private fun setStatus() {
        if (mSetupStatus == SetupStatus.NO_SETUP.ordinal) {
            findViewById<TextView>(R.id.mSetupHubTv).isEnabled = true
            findViewById<TextView>(R.id.mSetupHubTv).setTextColor(resources.getColor(R.color.aqua_blue))
            findViewById<ImageView>(R.id.mSetupHubIv).setImageResource(R.drawable.icon_right_blue_select)
            findViewById<TextView>(R.id.mSetupTagTv).isEnabled = false
            findViewById<RelativeLayout>(R.id.mSetupTagContainer).isEnabled = false
            findViewById<TextView>(R.id.mSetupTagTv).setTextColor(resources.getColor(R.color.blue_grey))
            findViewById<ImageView>(R.id.mSetupTagIv).setImageResource(R.drawable.icon_right_grey)
        } else if (mSetupStatus == SetupStatus.HUB_SETUP_FINISH.ordinal) {
            findViewById<TextView>(R.id.mSetupHubTv).isEnabled = true
            findViewById<TextView>(R.id.mSetupHubTv).setTextColor(resources.getColor(R.color.aqua_blue))
            findViewById<ImageView>(R.id.mSetupHubIv).setImageResource(R.drawable.icon_verified_blue)
            findViewById<TextView>(R.id.mSetupTagTv).isEnabled = true
            findViewById<RelativeLayout>(R.id.mSetupTagContainer).isEnabled = true
            findViewById<TextView>(R.id.mSetupTagTv).setTextColor(resources.getColor(R.color.aqua_blue))
            findViewById<ImageView>(R.id.mSetupTagIv).setImageResource(R.drawable.icon_right_blue_select)
        } else if (mSetupStatus == SetupStatus.TAG_SETUP_FINISH.ordinal) {
            // TAG_SETUP_FINISH only swaps the tag icon; the other views keep whatever the previous
            // state set.
            findViewById<ImageView>(R.id.mSetupTagIv).setImageResource(R.drawable.icon_verified_blue)
        } else if (mSetupStatus == SetupStatus.ALL_SETUP.ordinal) {
            findViewById<TextView>(R.id.mSetupHubTv).isEnabled = true
            findViewById<TextView>(R.id.mSetupHubTv).setTextColor(resources.getColor(R.color.aqua_blue))
            findViewById<ImageView>(R.id.mSetupHubIv).setImageResource(R.drawable.icon_right_blue_select)
            findViewById<TextView>(R.id.mSetupTagTv).isEnabled = true
            findViewById<TextView>(R.id.mSetupTagTv).setTextColor(resources.getColor(R.color.aqua_blue))
            findViewById<ImageView>(R.id.mSetupTagIv).setImageResource(R.drawable.icon_right_blue_select)
            // ALL_SETUP also hides the header's right text, leaving back as the remaining way to
            // reach navigateToHome.
            findViewById<HeaderBar>(R.id.mHeaderBar).setIsShowRight(false)
        }
    }

    private fun setUpHub() {
        val intent = Intent(this, ConnectWifiActivity::class.java)
        startActivityForResult(intent, HardwareConstant.INTENT_REQUEST_SET_UP_HUB, null)
        // In ALL_SETUP this screen closes right after launching the hub screen, so that screen's
        // result is not delivered here.
        if (mSetupStatus == SetupStatus.ALL_SETUP.ordinal) {
            finish()
        }
    }

    private fun setUpTag() {
        val intent = Intent(this, SetUpTagActivity::class.java)
        startActivityForResult(intent, HardwareConstant.INTENT_REQUEST_SET_UP_TAG, null)
        if (mSetupStatus == SetupStatus.ALL_SETUP.ordinal) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult requestCode: $requestCode   resultCode: $resultCode")
        when (requestCode) {
            HardwareConstant.INTENT_REQUEST_SET_UP_HUB -> {
                // Only a success result moves the status forward. Example: hub success changes
                // NO_SETUP to HUB_SETUP_FINISH, which enables the tag row.
                if (resultCode == HardwareConstant.INTENT_RESULT_SETUP_SUCCESS) {
                    Timber.d("INTENT_REQUEST_SET_UP_HUB")
                    mSetupStatus = SetupStatus.HUB_SETUP_FINISH.ordinal
                    setStatus()
                }
            }
            HardwareConstant.INTENT_REQUEST_SET_UP_TAG -> {
                // SetUpTagActivity sets this code when a loaded sensor has a matching profile.
                if (resultCode == HardwareConstant.INTENT_RESULT_SETUP_SUCCESS) {
                    Timber.d("INTENT_REQUEST_SET_UP_TAG")
                    mSetupStatus = SetupStatus.TAG_SETUP_FINISH.ordinal
                    setStatus()
                }
            }
            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getSizeInDp(): Float {
        // With isBaseOnWidth false, AutoSize scales this screen as if its height were 876 dp.
        return 876f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }
}
