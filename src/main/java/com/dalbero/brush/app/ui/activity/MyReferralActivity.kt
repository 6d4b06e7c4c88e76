/*
 * Shows the referral entries carried in the launch intent and lets the user share the referral
 * link. The ReferralData parcelable is read once in initView, then feeds both the list adapter and
 * the share button. If the intent has no data, the list gets nothing and the share button does
 * nothing.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.R
import com.dalbero.brush.app.ui.adapter.MyReferralAdapter
import com.dalbero.brush.base.data.protocol.ReferralData
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseActivity

class MyReferralActivity : BaseActivity() {

    private lateinit var mMyReferralAdapter: MyReferralAdapter
    /**
     * Null when the intent has no "referral_data" extra, which is why every use goes through
     * ?.let.
     */
    private var mReferralData: ReferralData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refer_my)

        initView()
    }

    private fun initView() {
        mReferralData = intent.getParcelableExtra("referral_data")

        findViewById<ImageView>(R.id.mCancelIv).setThrottledOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.mShareReferLinkBtn).setThrottledOnClickListener {
            mReferralData?.let { shareRefer(it) }
        }
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        findViewById<RecyclerView>(R.id.mReferralRv).layoutManager =
            LinearLayoutManager(this)
        mMyReferralAdapter = MyReferralAdapter(this)
        findViewById<RecyclerView>(R.id.mReferralRv).adapter = mMyReferralAdapter

        mReferralData?.let {
            // setData runs only when both the data and its referList are non-null. The list is
            // converted with toMutableList because the adapter takes a MutableList.
            it.referList?.let { list -> mMyReferralAdapter.setData(list.toMutableList()) }
        }
    }

    private fun shareRefer(referralData: ReferralData) {
        val intent = Intent()
        with(intent) {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, referralData.referralUrl)
        }

        // createChooser shows the system picker with the share_to title each time, rather than
        // silently using a default app.
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)))
    }
}
