/*
 * Drives the settings screen. Taps on the menu rows all go through one onClick, which opens other
 * screens, the browser or an email draft; initView also shows the app version. Sign-out takes the
 * longest path: a confirmation dialog leads to deleteMobile. That asks the server to detach this
 * device and then calls logout whatever the outcome. logout ends the session, clears stored state
 * and notifications, and returns to MainActivity.
 */
package com.dalbero.brush.app.ui.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.dalbero.brush.R
import com.dalbero.brush.app.data.repository.AppRepository
import com.dalbero.brush.base.common.AppManager
import com.dalbero.brush.base.ext.browse
import com.dalbero.brush.base.ext.email
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.base.utils.CommonUtils
import com.dalbero.brush.base.utils.DeviceUtils
import com.dalbero.brush.hardware.ui.activity.ManageDentistActivity
import com.dalbero.brush.hardware.ui.activity.ManageDeviceActivity
import com.dalbero.brush.hardware.ui.activity.ManageProfileActivity
import com.dalbero.brush.provider.cache.GlobalCache
import com.dalbero.brush.provider.sp.SharedPreferencesHelper
import com.dalbero.brush.user.service.UserService
import com.dalbero.brush.user.ui.activity.AccountActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_settings.*
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber
import java.net.URLEncoder

class SettingsActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        initView()
    }

    private fun initView() {
        // hide the account & data menus for the 'cn' flavor
        if (CommonUtils.isCnFlavor()) {
            // GONE views receive no taps, so the listeners attached below stay inactive for this
            // flavor.
            mAccountContainer.visibility = View.GONE
            mDataContainer.visibility = View.GONE
        }

        // Every row shares this activity as listener and onClick dispatches on view id. A new row
        // needs both a line here and a branch there.
        mAccountContainer.setOnClickListener(this)
        mManageProfileContainer.setOnClickListener(this)
        mManageDeviceContainer.setOnClickListener(this)
        mNotificationContainer.setOnClickListener(this)
        mDataContainer.setOnClickListener(this)
        mTcContainer.setOnClickListener(this)
        mFeedbackContainer.setOnClickListener(this)
        mSignOutTv.setOnClickListener(this)

        // get version name
        // Looks up the app's own package, which is always installed while this code runs.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // version_number_format must hold one string placeholder; a format "Version %s" with
        // versionName "2.1" yields "Version 2.1".
        mVersionTv.text = String.format(resources.getString(R.string.version_number_format), packageInfo.versionName)
    }

    override fun onClick(view: View) {
        // Ids without a branch fall through and do nothing.
        when (view.id) {
            R.id.mAccountContainer -> {
                val intent = Intent(this, AccountActivity::class.java)
                startActivity(intent)
            }
            R.id.mManageProfileContainer -> {
                val intent = Intent(this, ManageProfileActivity::class.java)
                startActivity(intent)
            }
            R.id.mManageDeviceContainer -> {
                val intent = Intent(this, ManageDeviceActivity::class.java)
                startActivity(intent)
            }
            R.id.mDataContainer -> {
                val intent = Intent(this, ManageDentistActivity::class.java)
                startActivity(intent)
            }
            R.id.mNotificationContainer -> {
                val intent = Intent(this, NotificationsActivity::class.java)
                startActivity(intent)
            }
            R.id.mTcContainer -> {
                val tcUrl = "https://www.vendor.example/#/tc"
                browse(tcUrl)
            }
            R.id.mFeedbackContainer -> {
                email("support@vendor.example",
                        "Example App Feedback")
            }
            R.id.mSignOutTv -> {
                // Show alert dialog to the user saying a generic message
                var title = "<font color='#FF3B30'>${getString(R.string.log_out)}</font>"
                MaterialDialog(this).show {
                    title(R.string.logout)
                    message(text = getString(R.string.logout_from_dalbero))
                    // Only the positive button starts device deletion; the negative button just
                    // dismisses the dialog.
                    positiveButton(text = Html.fromHtml(title)) {_ ->
                        deleteMobile()
                    }
                    negativeButton(R.string.cancel)
                }
            }
        }
    }

    private fun deleteMobile() {
        // This loading dialog is hidden in both the success and the error callback below.
        mLoadingDialog.showLoading()

        // Add email in the request
        val email = SharedPreferencesHelper.userEmail
        // The email is URL-encoded as UTF-8 before it reaches the request; "a+b@x" becomes
        // "a%2Bb%40x".
        val encodedEmail = URLEncoder.encode(email, "UTF-8")
        val deviceId = DeviceUtils.getDeviceId(this)
        Timber.d("deviceId: $deviceId")
        // Ask the server to remove this device from the user
        UserService.instance.getIdToken().flatMap { jwtToken ->
            val appRepository  = AppRepository()
            appRepository.deleteMobile(deviceId, encodedEmail, jwtToken)
        }.compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { response: Response<Void> ->
                            mLoadingDialog.hideLoading()
                            // A non-2xx response is only logged with its error body; it does not
                            // stop the sign-out.
                            if (response.isSuccessful) {
                                Timber.d("delete device success")
                            } else {
                                // There was something wrong with the API call
                                val errorBody = response.errorBody()
                                Timber.d("delete device fail, ${errorBody?.string()}")
                            }
                            // Logout follows whether or not the server accepted the request, so
                            // sign-out never depends on the network.
                            logout()
                        },
                        { throwable: Throwable? ->
                            Timber.d(throwable)
                            mLoadingDialog.hideLoading()
                            // A token or network failure takes the same path, logging the
                            // throwable and then logging out.
                            logout()
                        },
                        { } )
    }

    /**
     * Sign-out runs first, then all tracked activities are finished, preferences, cache and
     * notifications are cleared, and only then is MainActivity started.
     */
    private fun logout() {
        // sign out
        UserService.instance.signOut()
        //clear all activities
        AppManager.getInstance().finishAllActivity()
        //clear all SP
        SharedPreferencesHelper.clear()
        // clear cache
        GlobalCache.clearLocalCache()
        // clear push messages
        resetBadgeCounterOfPushMessages()

        val intent = Intent(this,  MainActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is reused and
        // anything above it is removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private fun resetBadgeCounterOfPushMessages() {
        // clear all notifications
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On API levels below M, no notifications are cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationManager.cancelAll()
        }
    }
}
