/*
 * Fills a RecyclerView list of hubs: onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder writes the HubData at that position in dataList into the row's name, firmware,
 * divider and logo views. Each of these views is set on every bind, in both branches, so a
 * recycled row never keeps values from the hub it showed before.
 */
package com.dalbero.brush.hardware.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalbero.brush.base.data.protocol.HubData
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.common.ProductType

class MyHubListAdapter(context: Context)
    : BaseRecyclerViewAdapter<HubData, MyHubListAdapter.ViewHolder>(context) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_my_hub_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // The label uses only the last four characters of the id, so an id ending in 7F3A shows as
        // "Hub 7F3A". The id needs at least four characters for substring to succeed.
        holder.itemView.findViewById<TextView>(R.id.mHubNameTv).text = "Hub ${data.id.substring(data.id.length - 4, data.id.length)}"
        if (data.firmwareVersion.isNotEmpty())
            holder.itemView.findViewById<TextView>(R.id.mHubVersionTv).text = "Firmware: ${data.firmwareVersion}"
        else
            holder.itemView.findViewById<TextView>(R.id.mHubVersionTv).text = "Firmware: ${mContext.getString(R.string.default_slash)}"
        // Only the final row hides its divider. With three hubs, position 2 gives 2 + 1 == 3, so
        // that row's divider goes invisible.
        if(position + 1 == dataList.size) {
            holder.itemView.findViewById<View>(R.id.mDividerIv).visibility = View.INVISIBLE
        }
        else{
            holder.itemView.findViewById<View>(R.id.mDividerIv).visibility = View.VISIBLE
        }
        // A travel hub code picks the travel icon. Any other code, or a null productId, falls back
        // to the standard icon.
        data.productId?.let {
            if(it == ProductType.HUB_TRAVEL.typeCode){
                holder.itemView.findViewById<ImageView>(R.id.mHubLogoIv).setImageResource(R.drawable.icon_travel_hub)
            }
            else{
                holder.itemView.findViewById<ImageView>(R.id.mHubLogoIv).setImageResource(R.drawable.icon_standard_hub)
            }
        } ?: kotlin.run {
            holder.itemView.findViewById<ImageView>(R.id.mHubLogoIv).setImageResource(R.drawable.icon_standard_hub)
        }
    }

}
