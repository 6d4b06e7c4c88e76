/*
 * Lists user profiles in a RecyclerView, one row per ProfileData from the inherited dataList,
 * showing the first name and a round profile picture.
 */
package com.dalbero.brush.hardware.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import de.hdodenhof.circleimageview.CircleImageView

class ManageProfileListAdapter(context: Context) : BaseRecyclerViewAdapter<ProfileData, ManageProfileListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_manage_profile_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // An empty first name writes an empty string instead of skipping the view, so a reused row
        // never shows the previous profile's name.
        if (data.firstName.isNotEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.mProfileNameTv).text = data.firstName
        } else {
            holder.itemView.findViewById<TextView>(R.id.mProfileNameTv).text = ""
        }
        // A non-empty URL is loaded from the network. An empty one falls back to the bundled
        // default user icon, which replaces any picture set for the row's earlier item.
        if (data.profileImageUrl.isNotEmpty()) {
            holder.itemView.findViewById<CircleImageView>(R.id.mProfileIv).loadNetworkUrl(data.profileImageUrl)
        } else {
            holder.itemView.findViewById<CircleImageView>(R.id.mProfileIv).setImageResource(R.drawable.icon_default_user_blue)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
