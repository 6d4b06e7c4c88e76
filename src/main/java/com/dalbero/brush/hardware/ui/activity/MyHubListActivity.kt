/*
 * Lists the user's hubs from GlobalCache and reloads them on every onResume. Tapping a hub opens
 * MyHubDetailActivity with it under the "hub" key that screen requires, and the header's right
 * text starts SetupActivity.
 */
package com.dalbero.brush.hardware.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalbero.brush.base.data.protocol.HubData
import com.dalbero.brush.base.data.protocol.SetupStatus
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.ui.adapter.MyHubListAdapter
import com.dalbero.brush.provider.cache.GlobalCache
import kotlinx.android.synthetic.main.activity_my_hub.*

/**
 * show a list of user's hubs
 */
class MyHubListActivity: BaseActivity() {

    private lateinit var mHubListAdapter: MyHubListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_hub)

        initView()
    }

    /**
     * init components, set up the hub list and the header bar
     */
    private fun initView() {
        mHubRv.layoutManager = LinearLayoutManager(this)

        mHubListAdapter = MyHubListAdapter(this)
        mHubListAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<HubData> {

            override fun onItemClick(item: HubData, position: Int) {
                val intent = Intent(this@MyHubListActivity, MyHubDetailActivity::class.java)
                val bundle = Bundle()
                // Must stay "hub", because MyHubDetailActivity reads this key with !! and fails
                // without it.
                bundle.putParcelable("hub", item)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
        mHubRv.adapter = mHubListAdapter

        mHeaderBar.setRightTextColor(resources.getColor(R.color.aqua_blue))
        mHeaderBar.setOnRightTextClickListener {
            val intent = Intent(this@MyHubListActivity, SetupActivity::class.java)
            val bundle = Bundle()
            // Sent as an Int ordinal, so the value depends on the position of ALL_SETUP within
            // SetupStatus.
            bundle.putInt("setup_status", SetupStatus.ALL_SETUP.ordinal)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun loadData() {
        // A null cache replaces the list with an empty one, so no stale hubs stay on screen. A
        // non-null cache is copied into a new mutable list.
        GlobalCache.cacheHubList?.let { mHubListAdapter.setData(it.toMutableList()) } ?: mHubListAdapter.setData(
                mutableListOf())
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }
}
