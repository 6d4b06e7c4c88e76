/*
 * Shows how many hubs and tags are cached and opens their list screens when their rows are tapped.
 * The counts are read from GlobalCache in onResume, so they are refreshed each time the screen
 * comes back to the front.
 */
package com.dalbero.brush.hardware.ui.activity

import android.content.Intent
import android.os.Bundle
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.hardware.R
import com.dalbero.brush.provider.cache.GlobalCache
import kotlinx.android.synthetic.main.activity_manage_device.*

class ManageDeviceActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_manage_device)
    initView()
  }

  private fun initView() {
    mHubContainer.setThrottledOnClickListener {
      startActivity(Intent(this, MyHubListActivity::class.java))
    }

    mTagContainer.setThrottledOnClickListener {
      startActivity(Intent(this, MyTagListActivity::class.java))
    }
  }

  override fun onResume() {
    super.onResume()
    val hubList = GlobalCache.cacheHubList
    // A null cache list counts as zero devices.
    val hubSize = hubList?.size ?: 0
    val tagList = GlobalCache.cacheSensorList
    val tagSize = tagList?.size ?: 0
    // Zero or one uses the singular string, and two or more uses the plural. For example, 3 hubs
    // gives the devices string formatted with 3.
    if (hubSize <= 1) {
      mHubCountTv.text = getString(R.string.device, hubSize)
    } else {
      mHubCountTv.text = getString(R.string.devices, hubSize)
    }
    if (tagSize <= 1) {
      mTagCountTv.text = getString(R.string.device, tagSize)
    } else {
      mTagCountTv.text = getString(R.string.devices, tagSize)
    }
  }
}
