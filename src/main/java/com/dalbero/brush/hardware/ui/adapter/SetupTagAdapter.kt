/*
 * Binds SensorProfileData rows for tag setup. As in the tag list, the sensor style picks the text
 * colors, logo and background, and the attached profile supplies the avatar and owner name, with
 * defaults when these are absent. This adapter adds an action label: its text shows whether a
 * profile is attached (set up) or not (edit), and its color follows the same style split. An
 * optional unlink listener can be registered through setOnUnLinkClickListener.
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
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ext.loadTrackerBgColor
import com.dalbero.brush.base.ext.loadTrackerStyle
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.data.protocol.SensorProfileData
import de.hdodenhof.circleimageview.CircleImageView

class SetupTagAdapter(context: Context)
    : BaseRecyclerViewAdapter<SensorProfileData, SetupTagAdapter.ViewHolder>(context) {
    /**
     * Declared open, so other holder types may extend it and still fit the adapter's ViewHolder
     * type parameter.
     */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnUnLinkClickListener{
        fun onItemClick(item: SensorData, position: Int)
    }

    /**
     * Holds at most one listener. It is null until setOnUnLinkClickListener is called, and each
     * later call replaces the previous listener.
     */
    private var mUnLinkClickListener: OnUnLinkClickListener? = null

    fun setOnUnLinkClickListener(listener: OnUnLinkClickListener){
        this.mUnLinkClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_setup_tag_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]

        // The DEFAULT style uses dark text and an aqua_blue action label, and every other style
        // turns all five labels white. Both branches assign all five colors so a recycled row
        // never mixes the two palettes.
        if(data.sensorData.style == TagStyle.DEFAULT){
            holder.itemView.findViewById<TextView>(R.id.mTagIdTv).setTextColor(mContext.resources.getColor(R.color.charcoal_grey))
            holder.itemView.findViewById<TextView>(R.id.mTagNameTitleTv).setTextColor(mContext.resources.getColor(R.color.grey_94))
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTitleTv).setTextColor(mContext.resources.getColor(R.color.grey_94))
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTv).setTextColor(mContext.resources.getColor(R.color.charcoal_grey))
            holder.itemView.findViewById<TextView>(R.id.mSetupOrEditTv).setTextColor(mContext.resources.getColor(R.color.aqua_blue))
        }
        else{
            holder.itemView.findViewById<TextView>(R.id.mTagIdTv).setTextColor(mContext.resources.getColor(R.color.common_white))
            holder.itemView.findViewById<TextView>(R.id.mTagNameTitleTv).setTextColor(mContext.resources.getColor(R.color.common_white))
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTitleTv).setTextColor(mContext.resources.getColor(R.color.common_white))
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTv).setTextColor(mContext.resources.getColor(R.color.common_white))
            holder.itemView.findViewById<TextView>(R.id.mSetupOrEditTv).setTextColor(mContext.resources.getColor(R.color.common_white))
        }

        holder.itemView.findViewById<ImageView>(R.id.mTagLogoIv).loadTrackerStyle(data.sensorData.style)
        holder.itemView.findViewById<RelativeLayout>(R.id.mTagContainer).loadTrackerBgColor(data.sensorData.style)

        // Shows the id's last four characters, so an id ending in 04D1 becomes "04D1". The id
        // needs at least four characters.
        holder.itemView.findViewById<TextView>(R.id.mTagIdTv).text = "${data.sensorData.id.substring(data.sensorData.id.length - 4, data.sensorData.id.length)}"
        // With no profile attached, the action reads set_up, alongside the default avatar and the
        // "none" name. Once a profile exists, the action reads edit_right instead.
        if (data.profileData == null){
            holder.itemView.findViewById<CircleImageView>(R.id.mUserLogoIv).setImageResource(R.drawable.icon_default_user_blue)
            holder.itemView.findViewById<TextView>(R.id.mOwnerNameTv).text = mContext.getString(R.string.none)
            holder.itemView.findViewById<TextView>(R.id.mSetupOrEditTv).text = mContext.getString(R.string.set_up)
        }
        else{
            holder.itemView.findViewById<TextView>(R.id.mSetupOrEditTv).text = mContext.getString(R.string.edit_right)
            // The avatar and the name fall back independently. A profile with an image URL but an
            // empty first name loads the photo and shows "none" as the name.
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
