/*
 * Lists the trackers of a hub in a RecyclerView, one row per SensorData from the inherited
 * dataList. Each bind writes a tracker name built from the id, a logo styled by the sensor's
 * style, a range icon and label chosen from its range value, and a divider that is hidden on the
 * final row.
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
import com.dalbero.brush.hardware.ble.TagRange

class HubDetailTagAdapter(context: Context) : BaseRecyclerViewAdapter<SensorData, HubDetailTagAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_hub_detail_sensor_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // Tracker name uses the last four characters of its id
        holder.itemView.findViewById<TextView>(R.id.mSensorNameTv).text = mContext.getString(R.string.tracker_name, data.id.substring(data.id.length - 4, data.id.length))
        holder.itemView.findViewById<ImageView>(R.id.mSensorLogoIv).loadTrackerStyle(data.style)
        // range is an int compared with TagRange ordinals, so the match depends on the declaration
        // order of those constants. Each of the four bands pairs one icon, from range_1 for 0 to 3
        // meters up to range_4 for 7 meters and beyond, with its label.
        if (data.range == TagRange.RANGE_METER_7_TO_INFINITY.ordinal) {
            holder.itemView.findViewById<ImageView>(R.id.mRangeIv).setImageResource(R.drawable.icon_range_4_blue)
            holder.itemView.findViewById<TextView>(R.id.mSensorRangeTv).text = mContext.getString(R.string.seven_to_infinity)
        } else if (data.range == TagRange.RANGE_METER_5_TO_7.ordinal) {
            holder.itemView.findViewById<ImageView>(R.id.mRangeIv).setImageResource(R.drawable.icon_range_3_blue)
            holder.itemView.findViewById<TextView>(R.id.mSensorRangeTv).text = mContext.getString(R.string.five_to_seven_meter)
        } else if (data.range == TagRange.RANGE_METER_3_TO_5.ordinal) {
            holder.itemView.findViewById<ImageView>(R.id.mRangeIv).setImageResource(R.drawable.icon_range_2_blue)
            holder.itemView.findViewById<TextView>(R.id.mSensorRangeTv).text = mContext.getString(R.string.three_to_five_meter)
        } else if (data.range == TagRange.RANGE_METER_0_TO_3.ordinal) {
            holder.itemView.findViewById<ImageView>(R.id.mRangeIv).setImageResource(R.drawable.icon_range_1_blue)
            holder.itemView.findViewById<TextView>(R.id.mSensorRangeTv).text = mContext.getString(R.string.zero_to_three_meter)
        }
        // Only the final position hides its divider, and it uses INVISIBLE so the row keeps its
        // height. With five items, position 4 hides the divider and positions 0 to 3 show it. Both
        // branches set visibility because holders are reused across positions.
        if (position == dataList.size - 1) {
            holder.itemView.findViewById<View>(R.id.mDividerIv).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.mDividerIv).visibility = View.VISIBLE
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
