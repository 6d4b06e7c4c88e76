/*
 * Displays the provider received under the "provider" intent extra (logo, name and message). The
 * throttled next button launches AddNameActivity with the same provider, expecting a result. When
 * that child returns INTENT_RESULT_SEARCH_DOCTOR_SUCCESS for the INTENT_REQUEST_SEARCH_DOCTOR
 * request, this activity sets the same result code and finishes, so the success passes back to
 * whoever started it.
 */
package com.dalbero.brush.hardware.ui.activity

import android.content.Intent
import android.os.Bundle

import com.dalbero.brush.base.data.protocol.ProviderData
import com.dalbero.brush.base.ext.getDisplayMessage
import com.dalbero.brush.base.ext.getDisplayName
import com.dalbero.brush.base.ext.loadProviderImage
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.common.HardwareConstant

import kotlinx.android.synthetic.main.activity_share_dentist.*

import timber.log.Timber

// Shows the provider passed in the intent and forwards it to AddNameActivity
class ShareMyDataActivity : BaseActivity(){
    /**
     * Assigned in initView from the intent, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mProviderData: ProviderData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_dentist)
        initView()
    }

    private fun initView() {
        // The caller must supply a ProviderData under "provider"; if it is absent, the !! throws
        // and onCreate fails.
        mProviderData = intent.getParcelableExtra("provider")!!
        this.mDentistLogoIv.loadProviderImage(mProviderData)
        this.mDentistNameTv.text = mProviderData.getDisplayName()
        this.mDentistDescriptionTv.text = mProviderData.getDisplayMessage()
        this.mNextBtn.setThrottledOnClickListener {
            val intent = Intent(this, AddNameActivity::class.java)
            intent.putExtra("provider", mProviderData)
            this.startActivityForResult(intent, HardwareConstant.INTENT_REQUEST_SEARCH_DOCTOR, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult requestCode: $requestCode   resultCode: $resultCode")
        // Any other request code or result code leaves this activity open.
        if (requestCode == HardwareConstant.INTENT_REQUEST_SEARCH_DOCTOR && resultCode == HardwareConstant.INTENT_RESULT_SEARCH_DOCTOR_SUCCESS){
            Timber.d("INTENT_RESULT_SEARCH_DOCTOR_SUCCESS")
            setResult(HardwareConstant.INTENT_RESULT_SEARCH_DOCTOR_SUCCESS)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
