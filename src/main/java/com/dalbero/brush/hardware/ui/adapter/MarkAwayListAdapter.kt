/*
 * Shows profiles as a checkable list, one row per MarkAwayData from the inherited dataList, where
 * each item wraps a profileData and an isCheck flag. onBindViewHolder shows the owner's first name
 * and picture, draws a blue or grey checkbox from isCheck, and hides the divider under the last
 * row.
 */
package com.dalbero.brush.hardware.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalbero.brush.base.data.protocol.MarkAwayData
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import de.hdodenhof.circleimageview.CircleImageView

class MarkAwayListAdapter(context: Context) : BaseRecyclerViewAdapter<MarkAwayData, MarkAwayListAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_mark_away_profile_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val profileData = dataList[position].profileData
        // An empty name falls back to an empty label and an empty URL to the default user icon, so
        // no name or picture set for an earlier item carries over.
        if (profileData.firstName.isNotEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTv).text = profileData.firstName
        } else {
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTv).text = ""
        }
        if (profileData.profileImageUrl.isNotEmpty()) {
            holder.itemView.findViewById<CircleImageView>(R.id.mOwnerIconTv).loadNetworkUrl(profileData.profileImageUrl)
        } else {
            holder.itemView.findViewById<CircleImageView>(R.id.mOwnerIconTv).setImageResource(R.drawable.icon_default_user_blue)
        }
        // The checkbox is only an image driven by isCheck. A change to the flag appears on screen
        // only after this row is bound again.
        if (dataList[position].isCheck) {
            holder.itemView.findViewById<ImageView>(R.id.mCheckBoxIv).setImageResource(R.drawable.icon_checkbox_blue)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.mCheckBoxIv).setImageResource(R.drawable.icon_checkbox_grey)
        }
        // The final row's divider is set INVISIBLE, which keeps its space, while every other row
        // shows its divider. With three items, only position 2 hides it.
        if (position == dataList.size - 1) {
            holder.itemView.findViewById<View>(R.id.mDividerIv).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.mDividerIv).visibility = View.VISIBLE
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
