/*
 * Shows the referral landing screen: it asks the injected presenter for referral data, and the
 * presenter answers through onGetReferralResult, which fills the headings and the pending-referral
 * count and attaches the learn-more, share and my-referrals handlers. injectComponent assigns
 * mPresenter.mView so the presenter can deliver that result back here. The is_from_push flag is
 * read in onCreate and shared by the close button and the back key, which both decide from it how
 * the screen is left.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.os.Bundle
import com.dalbero.brush.R
import com.dalbero.brush.app.injection.component.DaggerAppModuleComponent
import com.dalbero.brush.app.presenter.GetReferralPresenter
import com.dalbero.brush.app.presenter.view.GetReferralView
import com.dalbero.brush.base.common.AppManager
import com.dalbero.brush.base.data.protocol.ReferralData
import com.dalbero.brush.base.ext.browse
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import kotlinx.android.synthetic.main.activity_refer_landing.*
import timber.log.Timber

class ReferLandingActivity : BaseMvpActivity<GetReferralPresenter>(), GetReferralView {
    /**
     * Stays false unless the launching intent carried is_from_push; it decides whether leaving
     * rebuilds the stack from HomeActivity.
     */
    private var isFromPush = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refer_landing)

        if (intent.hasExtra("is_from_push")) {
            this.isFromPush = intent.getBooleanExtra("is_from_push", false)
        }

        initView()
        loadData()
    }

    private fun loadData() {
        mPresenter.getReferral()
    }

    private fun initView() {
        // set cancel listener
        mCancelIv.setThrottledOnClickListener {
            // Opened from a push: after finishing, every activity tracked by AppManager is
            // finished and HomeActivity is started fresh. Otherwise the screen simply closes.
            finish()
            if (isFromPush) {
                Timber.d("isFromPush: $isFromPush")
                AppManager.getInstance().finishAllActivity()
                val intent = Intent(this, HomeActivity::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onGetReferralResult(referralData: ReferralData) {
        mReferH1Tv.text = referralData.h1
        mReferH2Tv.text = referralData.h2
        mReferH3Tv.text = referralData.h3

        // The count shown is entries minus redeemed ones. With 5 entries, 2 of them redeemed, it
        // shows 3. A null referList counts as 0, so the text is "0".
        val referSize  = referralData.referList?.size?: 0
        val redeemedSize = referralData.referList?.filter{it.redeemed}?.size?: 0
        mReferCountTv.text = (referSize - redeemedSize).toString()

        // The learn-more handler is attached only when a link exists; with a null or empty link,
        // tapping the text does nothing.
        if (referralData.learnMore.isNullOrEmpty().not()) {
            mLearnMoreTv.setThrottledOnClickListener {
                browse(referralData.learnMore)
            }
        }

        // Each handler captures this referralData, so a later result replaces all three with
        // handlers for the new data.
        mShareReferLinkBtn.setThrottledOnClickListener {
            shareRefer(referralData)
        }

        mMyReferBtn.setThrottledOnClickListener {
            var intent = Intent(this@ReferLandingActivity, MyReferralActivity::class.java)
            // The whole ReferralData travels as an extra, which putExtra only accepts for
            // Parcelable or Serializable types.
            intent.putExtra("referral_data", referralData)
            startActivity(intent)
        }
    }

    /**
     * Only referralUrl is shared, as plain text, through the system chooser titled with share_to.
     */
    private fun shareRefer(referralData: ReferralData) {
        val sharedIntent = Intent()
        sharedIntent.action = Intent.ACTION_SEND
        sharedIntent.type = "text/plain"
        sharedIntent.putExtra(Intent.EXTRA_TEXT, referralData.referralUrl)
        startActivity(Intent.createChooser(sharedIntent, getString(R.string.share_to)))
    }

    override fun injectComponent() {
        DaggerAppModuleComponent.builder()
            .activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .build().inject(this)
        mPresenter.mView = this
    }

    /**
     * Mirrors the close button exactly; finish() is called directly instead of
     * super.onBackPressed().
     */
    override fun onBackPressed() {
        finish()
        if (isFromPush) {
            Timber.d("isFromPush: $isFromPush")
            AppManager.getInstance().finishAllActivity()
            val intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
        }
    }
}
