/*
 * Lists the SensorData entries in dataList as rows. Each row has a tracker name built from the
 * tracker_name format string and the id's last four characters, a style-based logo set through
 * loadTrackerStyle, and a divider that is hidden only under the last row.
 */
package com.dalbero.brush.hardware.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.ext.loadTrackerStyle
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R

class ProfileDetailTagAdapter(context: Context)
    : BaseRecyclerViewAdapter<SensorData, ProfileDetailTagAdapter.ViewHolder>(context) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_profile_detail_sensor_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // The four-character id suffix fills the format argument of tracker_name. An id shorter
        // than four characters makes substring throw.
        holder.itemView.findViewById<TextView>(R.id.mSensorNameTv).text = mContext.getString(R.string.tracker_name, data.id.substring(data.id.length - 4, data.id.length))
        holder.itemView.findViewById<ImageView>(R.id.mSensorLogoIv).loadTrackerStyle(data.style)
        // Visibility is set in both branches because a recycled holder may have been the last row
        // before.
        if(position == dataList.size - 1){
            holder.itemView.findViewById<View>(R.id.mDividerIv).visibility = View.INVISIBLE
        }
        else{
            holder.itemView.findViewById<View>(R.id.mDividerIv).visibility = View.VISIBLE
        }

    }
}
