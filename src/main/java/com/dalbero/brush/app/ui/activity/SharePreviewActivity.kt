/*
 * Previews an image from the file path in the file_location extra and shares that file. An
 * optional sensor_data extra sets the Next button's style to match the tracker. Tapping Next reads
 * the path again, wraps it in a FileProvider content URI and offers it to other apps through the
 * system chooser.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.StrictMode
import androidx.core.content.FileProvider
import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.ext.loadTrackerStyle
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_share_preview.*
import timber.log.Timber
import java.io.File

class SharePreviewActivity : BaseActivity() {

    private var mSensorData: SensorData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_preview)

        // allow file URI
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()

        initView()
    }

    private fun initView() {

        // retrieve args
        val fileLocation = intent.getStringExtra("file_location")
        // decodeFile returns null for a missing or unreadable path, which leaves the preview
        // empty.
        mSharePreviewIv.setImageBitmap(BitmapFactory.decodeFile(fileLocation))

        // retrieve arg
        if (intent.hasExtra("sensor_data")) {
            mSensorData = intent.getParcelableExtra("sensor_data")
        }

        // adjust the style of the button based on the style of the tracker
        mSensorData?.let { mNextBtn.loadTrackerStyle(it.style) }

        mNextBtn.setThrottledOnClickListener {
            shareImage()
        }
    }

    private fun shareImage() {
        // retrieve args
        val fileLocation = intent.getStringExtra("file_location")
        // The authority must match a FileProvider declared with this suffix, and the file must lie
        // in one of its configured paths; otherwise getUriForFile throws IllegalArgumentException.
        val imageUri = FileProvider.getUriForFile(this, applicationContext.packageName + ".candifileprovider", File(fileLocation))
        Timber.d("imageUri: $imageUri")
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        intent.data = imageUri
        // Grants the receiving app read access to the content URI, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "image/*"
        this.startActivity(Intent.createChooser(intent, getString(R.string.share_to)))
    }
}
