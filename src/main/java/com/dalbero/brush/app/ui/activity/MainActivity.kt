/*
 * Routes the user when the app is launched. With no stored userId the intro screen opens;
 * otherwise the launch intent's extras pick the path. A "profileid" plus "timestamp" pair asks
 * GetRecordPresenter for a matching record, and its answer arrives at onGetMonthRecordResult or
 * onError. A "showrewards" extra opens the referral landing screen, and anything else goes to the
 * home screen.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.os.Bundle

import com.dalbero.brush.R
import com.dalbero.brush.app.injection.component.DaggerAppModuleComponent
import com.dalbero.brush.app.presenter.GetRecordPresenter
import com.dalbero.brush.app.presenter.view.GetRecordView
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.provider.sp.SharedPreferencesHelper

import org.joda.time.DateTime

import timber.log.Timber

class MainActivity : BaseMvpActivity<GetRecordPresenter>(), GetRecordView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        checkUserState()
    }

    private fun checkUserState() {
        if (SharedPreferencesHelper.userId.isEmpty()) { // not yet sign in
            gotToIntro()
        } else {
            Timber.d("userId: ${SharedPreferencesHelper.userId}")
            Timber.d("userEmail: ${SharedPreferencesHelper.userEmail}")

            // Both extras are required together; with only one of them the launch falls through to
            // the rewards check and then to home.
            if (intent.extras != null &&
                intent.hasExtra("profileid") && intent.hasExtra("timestamp")
            ) {
                val profileid = intent.getStringExtra("profileid")
                val startTime = intent.getStringExtra("timestamp")
                Timber.d("profileId: $profileid")
                Timber.d("startTime: $startTime")
                // The query window runs from the timestamp to 100 ms after it, so only a record
                // starting in that slice matches. For example, 10:00:00.000 gives an end of
                // 10:00:00.100.
                mPresenter.getMonthRecordList(
                    profileid!!,
                    DateTime(startTime),
                    DateTime(startTime).plusMillis(100)
                )
            } else if (intent.extras != null && intent.hasExtra("showrewards")) {
                goToRewards()
            } else { // go to home page
                goToHome()
            }

        }
    }

    /**
     * Unlike the other routes this does not call finish, so MainActivity stays beneath the
     * referral screen.
     */
    private fun goToRewards() {
        val intent = Intent(this, ReferLandingActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("is_from_push", true)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun gotToIntro() {
        val intent = Intent(this, IntroActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun goToHome() {
        val intent = Intent(this, HomeActivity::class.java)
        // SINGLE_TOP with CLEAR_TOP reuses a HomeActivity already on the stack and drops the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun injectComponent() {
        DaggerAppModuleComponent.builder()
            .activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .build()
            .inject(this)
        // The presenter reports back through mView, so this link is what lets
        // onGetMonthRecordResult and onError reach this activity.
        mPresenter.mView = this
    }

    /**
     * Only the first record in the list is forwarded, marked as opened from a push so the detail
     * screen can tell it apart.
     */
    override fun onGetMonthRecordResult(records: List<BrushActivity>) {
        if (records.isNotEmpty()) {
            val intent = Intent(this, RecordDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("record_data", records[0])
            bundle.putBoolean("is_from_push", true)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            // No record matched: the home screen opens instead.
            goToHome()
        }
        // Runs after either branch, so MainActivity leaves the back stack whichever screen opens.
        finish()
    }

    /**
     * The message, code and throwable are ignored; every failure falls back to the home screen.
     */
    override fun onError(message: String?, errorCode: Int, e: Throwable?) {
        goToHome()
    }
}
