/*
 * Binds each SensorProfileData in dataList to a tag row. The row shows the tag's style, the last
 * four characters of its id, and the owner's photo and first name from the attached profile when
 * there is one. The sensor style sets the row's look in three places: the text colors, the logo
 * and background applied through loadTrackerStyle and loadTrackerBgColor, and the arrow icon.
 * TagStyle.DEFAULT gets dark grey text and a black arrow, and every other style gets white text
 * and a white arrow. Each of these properties is assigned on every bind because rows are recycled.
 */
package com.dalbero.brush.hardware.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ext.loadTrackerBgColor
import com.dalbero.brush.base.ext.loadTrackerStyle
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.data.protocol.SensorProfileData
import de.hdodenhof.circleimageview.CircleImageView

class MyTagListAdapter(context: Context)
    : BaseRecyclerViewAdapter<SensorProfileData, MyTagListAdapter.ViewHolder>(context){

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_my_tag_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]

        // Colors are set in both branches so a recycled row that last showed a non-default tag
        // does not keep white text.
        if(data.sensorData.style == TagStyle.DEFAULT){
            holder.itemView.findViewById<TextView>(R.id.mTagIdTv).setTextColor(mContext.resources.getColor(R.color.charcoal_grey))
            holder.itemView.findViewById<TextView>(R.id.mTagNameTitleTv).setTextColor(mContext.resources.getColor(R.color.grey_94))
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTitleTv).setTextColor(mContext.resources.getColor(R.color.grey_94))
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTv).setTextColor(mContext.resources.getColor(R.color.charcoal_grey))
        }
        else{
            holder.itemView.findViewById<TextView>(R.id.mTagIdTv).setTextColor(mContext.resources.getColor(R.color.common_white))
            holder.itemView.findViewById<TextView>(R.id.mTagNameTitleTv).setTextColor(mContext.resources.getColor(R.color.common_white))
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTitleTv).setTextColor(mContext.resources.getColor(R.color.common_white))
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTv).setTextColor(mContext.resources.getColor(R.color.common_white))
        }

        holder.itemView.findViewById<ImageView>(R.id.mTagLogoIv).loadTrackerStyle(data.sensorData.style)
        holder.itemView.findViewById<RelativeLayout>(R.id.mTagContainer).loadTrackerBgColor(data.sensorData.style)

        when(data.sensorData.style){
            TagStyle.DEFAULT ->{
                holder.itemView.findViewById<ImageView>(R.id.mRightIv).setImageResource(R.drawable.icon_right_black)
            }
            else ->{
                holder.itemView.findViewById<ImageView>(R.id.mRightIv).setImageResource(R.drawable.icon_right_white)
            }
        }

        // This follows the same four-character suffix rule as the hub list: an id ending in C09B
        // displays as "C09B", and the id must have at least four characters.
        holder.itemView.findViewById<TextView>(R.id.mTagIdTv).text = "${data.sensorData.id.substring(data.sensorData.id.length - 4, data.sensorData.id.length)}"

        // Without a profile the row shows the default avatar and the "none" string. With a
        // profile, an empty image URL or an empty first name falls back to those same defaults
        // field by field. So a profile with a name but no photo shows the name beside the default
        // avatar.
        if (data.profileData == null){
            holder.itemView.findViewById<CircleImageView>(R.id.mUserLogoIv).setImageResource(R.drawable.icon_default_user_blue)
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTv).text = mContext.getString(R.string.none)
        }
        else{
            if (data.profileData!!.profileImageUrl.isNotEmpty())
                holder.itemView.findViewById<ImageView>(R.id.mUserLogoIv).loadNetworkUrl(data.profileData!!.profileImageUrl)
            else
                holder.itemView.findViewById<CircleImageView>(R.id.mUserLogoIv).setImageResource(R.drawable.icon_default_user_blue)
            if (data.profileData!!.firstName.isNotEmpty())
                holder.itemView.findViewById<TextView>(R.id.mOwnerNameTv).text = data.profileData!!.firstName
            else
                holder.itemView.findViewById<TextView>(R.id.mOwnerNameTv).text = mContext.getString(R.string.none)
        }
    }

}
