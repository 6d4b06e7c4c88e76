/*
 * Lets the user change their password: tapping the header's right text starts the request through
 * UserService, and the outcome comes back as a UIChangePasswordEvent on RxBus rather than as a
 * return value. The screen closes on success and offers a retry dialog on failure.
 */
package com.dalbero.brush.user.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.dalbero.brush.base.rx.rxbus.ChangePasswordType
import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.rx.rxbus.UIChangePasswordEvent
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.base.widgets.HeaderBar
import com.dalbero.brush.user.R
import com.dalbero.brush.user.service.UserService
import timber.log.Timber

class ChangePwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pwd)
        initView()
        registerRxEvent()
    }

    private fun initView() {
        findViewById<HeaderBar>(R.id.mHeaderBar).setOnRightTextClickListener(View.OnClickListener {
            // The dialog stays up until an event arrives; registerRxEvent hides it for every event
            // type, including the ones it otherwise ignores.
            mLoadingDialog.showLoading()
            val currentPassword = findViewById<EditText>(R.id.mCurrentPasswordEt).text.toString().trim()
            val newPassword = findViewById<EditText>(R.id.mNewPasswordEt).text.toString().trim()
            UserService.instance.changePassword(currentPassword, newPassword)
        })
        findViewById<HeaderBar>(R.id.mHeaderBar).setRightTextColor(resources.getColor(R.color.aqua_blue))
    }

    private fun registerRxEvent() {
        // Subscribed in onCreate, before any tap can send a request, and bound to the lifecycle so
        // the subscription ends with the activity.
        RxBus.instance.register(UIChangePasswordEvent::class.java)
            .compose(bindToLifecycle())
            .subscribe {
                Timber.d("registerRxEvent: ${ it.changePasswordType }")
                mLoadingDialog.hideLoading()
                when (it.changePasswordType) {
                    ChangePasswordType.CHANGE_PASSWORD_SUCCESS -> {
                        finish()
                    }
                    // Both fields keep their text, so the user can retry without typing again.
                    ChangePasswordType.CHANGE_PASSWORD_FAIL -> {
                        showErrorDialog(message = "Change password fail, try again?")
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
    }

}
