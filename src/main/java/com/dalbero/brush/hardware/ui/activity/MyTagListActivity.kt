/*
 * Shows the user's cached sensors in two lists: sensors whose profileId matches a cached profile,
 * and all the others. The lists are rebuilt from GlobalCache on every onResume, so changes made on
 * the detail or setup screens appear on return. Adapters are created in initView from onCreate,
 * which runs before onResume, so loadData always finds them assigned. Tapping a row in either list
 * opens TrackerDetailActivity, and the header's right text opens SetupActivity.
 */
package com.dalbero.brush.hardware.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.SetupStatus
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.data.protocol.SensorProfileData
import com.dalbero.brush.hardware.ui.adapter.MyTagListAdapter
import com.dalbero.brush.provider.cache.GlobalCache
import kotlinx.android.synthetic.main.activity_my_tracker.*
import org.joda.time.DateTime

class MyTagListActivity : BaseActivity() {

    /**
     * Holds sensors matched to a profile; lateinit, so it must be assigned in initView before
     * loadData uses it.
     */
    private lateinit var mMyTagListAdapter: MyTagListAdapter
    /**
     * Holds sensors with no matching profile, filled by loadData in the same way as the matched
     * list.
     */
    private lateinit var mMyDisconnectTagListAdapter: MyTagListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_tracker)
        initView()
    }

    private fun initView() {
        val context = this
        mTagRv.layoutManager = LinearLayoutManager(context)
        mMyTagListAdapter = MyTagListAdapter(context)
        mMyTagListAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<SensorProfileData> {
            override fun onItemClick(item: SensorProfileData, position: Int) {
                val intent = Intent(context, TrackerDetailActivity::class.java)
                val bundle = Bundle().apply {
                    putParcelable("profile", item.profileData)
                    putParcelable("sensor", item.sensorData)
                    // Both lists send true here, so unlinking is offered whichever list the row
                    // came from.
                    putBoolean("isAllowUnlink", true)
                }
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
        })
        mTagRv.adapter = mMyTagListAdapter

        mDisconnectTagRv.layoutManager = LinearLayoutManager(context)
        mMyDisconnectTagListAdapter = MyTagListAdapter(context)
        mMyDisconnectTagListAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<SensorProfileData> {
            override fun onItemClick(item: SensorProfileData, position: Int) {
                val intent = Intent(context, TrackerDetailActivity::class.java)
                val bundle = Bundle().apply {
                    // Rows in this list were filtered on a null profileData, so the profile extra
                    // is always null here.
                    putParcelable("profile", item.profileData)
                    putParcelable("sensor", item.sensorData)
                    putBoolean("isAllowUnlink", true)
                }
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
        })
        mDisconnectTagRv.adapter = mMyDisconnectTagListAdapter
        mHeaderBar.setRightTextColor(resources.getColor(R.color.aqua_blue))
        mHeaderBar.setOnRightTextClickListener {
            val intent = Intent(this, SetupActivity::class.java)
            val bundle = Bundle().apply {
                // Only the ordinal is sent, so the receiver must map it back by position;
                // reordering SetupStatus changes what is requested.
                putInt("setup_status", SetupStatus.ALL_SETUP.ordinal)
            }
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Rebuilds both lists from the cache, hiding each section title when its list is empty.
     */
    private fun loadData() {
        val sensorList: List<SensorData>? = GlobalCache.cacheSensorList
        val profileList = GlobalCache.cacheProfileList
        if (sensorList != null) {
            // Pair each sensor with its cached profile, if it has one
            val dataList =
                sensorList.map { data: SensorData -> SensorProfileData(data) }
                    .map { data: SensorProfileData ->
                        if (data.sensorData.profileId.isNotEmpty()) {
                            // The first profile with an equal profileId wins; if none matches,
                            // profileData becomes null and the sensor moves to the disconnected
                            // list.
                            val targetProfile = profileList?.find { profileData -> profileData.profileId == data.sensorData.profileId }
                            return@map data.apply { profileData = targetProfile }
                        }else{
                            // Sensors with an empty profileId skip the lookup and keep the
                            // profileData their constructor gave them.
                            return@map data
                        }
                    }
            val connectList = dataList.filter { it.profileData != null }
            val disconnectList = dataList.filter { it.profileData == null }
            if(connectList.isEmpty()){
                mConnectTagTitleTv.visibility = View.GONE
                // An empty list is set explicitly so rows left from an earlier resume are cleared.
                mMyTagListAdapter.setData(ArrayList())
            }else{
                mConnectTagTitleTv.visibility = View.VISIBLE
                // Sorting is ascending by parsed creation time, e.g. sensors created at 10:05 and
                // 09:30 show 09:30 first; createdTime must be a value Joda's DateTime constructor
                // accepts.
                mMyTagListAdapter.setData(connectList.sortedBy { DateTime(it.sensorData.createdTime) }.toMutableList())
            }
            if(disconnectList.isEmpty()){
                mDisconnectTagTitleTv.visibility = View.GONE
                mMyDisconnectTagListAdapter.setData(ArrayList())
            }else{
                mDisconnectTagTitleTv.visibility = View.VISIBLE
                mMyDisconnectTagListAdapter.setData(disconnectList.sortedBy { DateTime(it.sensorData.createdTime) }.toMutableList())
            }
        } else {
            // With no cached sensors, both sections are hidden and emptied.
            mConnectTagTitleTv.visibility = View.GONE
            mDisconnectTagTitleTv.visibility = View.GONE
            mMyTagListAdapter.setData(ArrayList())
            mMyDisconnectTagListAdapter.setData(ArrayList())
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in onCreate picks up cache changes made while another screen
        // was on top.
        loadData()
    }
}
