/*
 * Adapter that shows a list of Wi‑Fi entries. Each row gets the entry's SSID as its label and one
 * of two signal icons, chosen from the entry's level. The row context and list data come from the
 * shared base adapter.
 */
package com.dalbero.brush.hardware.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.base.data.protocol.WifiData
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R

class WifiListAdapter(context: Context) :
    BaseRecyclerViewAdapter<WifiData, WifiListAdapter.ViewHolder>(context) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.layout_wifi_item, parent, false)
        return ViewHolder(view)

    }

    /**
     * The base class's binding runs first. The row then reads its item from dataList by position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]

        holder.itemView.findViewById<TextView>(R.id.mWifiNameTv).text = data.wifiSSID

        // Any level above 1 shows the good icon. A level of 1, 0 or below shows the bad one.
        if (data.level > 1) {
            holder.itemView.findViewById<ImageView>(R.id.mWifiLevelIv)
                .setImageResource(R.drawable.icon_wifi_good_blue)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.mWifiLevelIv)
                .setImageResource(R.drawable.icon_wifi_bad_blue)
        }
    }
}
