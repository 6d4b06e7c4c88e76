/*
 * Shows hubs in a RecyclerView, one row per HubData from the inherited dataList.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder writes a short name cut from
 * the hub id and picks one of two icons from the hub's product id.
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

class HubAdapter(context: Context) : BaseRecyclerViewAdapter<HubData, HubAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_hub_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // Hub name shows the last four characters of its id
        holder.itemView.findViewById<TextView>(R.id.mHubNameTv).text = data.id.substring(data.id.length - 4, data.id.length)
        // Only a product id equal to the travel hub type code gets the travel icon. A null id or
        // any other code gets the standard icon, and every path sets the image, so a reused row
        // never keeps its old icon.
        if (data.productId != null) {
            if (data.productId == ProductType.HUB_TRAVEL.typeCode) {
                holder.itemView.findViewById<ImageView>(R.id.mHubLogoIv).setImageResource(R.drawable.icon_travel_hub)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.mHubLogoIv).setImageResource(R.drawable.icon_standard_hub)
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.mHubLogoIv).setImageResource(R.drawable.icon_standard_hub)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
