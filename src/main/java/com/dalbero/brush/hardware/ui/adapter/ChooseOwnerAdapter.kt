/*
 * Renders a list of ChooseProfileData as two kinds of rows. An entry with no profileData becomes
 * an add-profile row (view type 0), and one with profileData becomes a profile row (type 1).
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout and holder
 * subclass, and onBindViewHolder fills only profile rows with a name and image. When those are
 * empty, it falls back to a placeholder string and a default icon.
 */
package com.dalbero.brush.hardware.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.data.protocol.ChooseProfileData

import kotlinx.android.synthetic.main.layout_choose_owner_profile_item.view.*

class ChooseOwnerAdapter(context: Context) : BaseRecyclerViewAdapter<ChooseProfileData,ChooseOwnerAdapter.ViewHolder>(context){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == 0){
            val view = LayoutInflater.from(mContext).inflate(R.layout.layout_choose_owner_add_item,parent,false)
            return AddProfileViewHolder(view)
        }else{
            val view = LayoutInflater.from(mContext).inflate(R.layout.layout_choose_owner_profile_item,parent,false)
            return ProfileViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The cast below holds because getItemViewType gives type 1 to every position with
        // non-null profileData, so onCreateViewHolder built a ProfileViewHolder for it.
        val data = dataList[position]
        if (data.profileData != null){
            (holder as ProfileViewHolder).itemView.apply {
                if (data.profileData!!.firstName.isNotEmpty()){
                    this.mOwnerNameTv.text = data.profileData!!.firstName
                }else{
                    this.mOwnerNameTv.text = mContext.getString(R.string.none)
                }
                if (data.profileData!!.profileImageUrl.isNotEmpty()){
                    this.mOwnerIconTv.loadNetworkUrl(data.profileData!!.profileImageUrl)
                }else{
                    this.mOwnerIconTv.setImageResource(R.drawable.icon_default_user_blue)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (dataList[position].profileData == null){
            return 0
        }
        return 1
    }

    // Open base so the adapter's single generic holder type can cover both row layouts.
    open class ViewHolder(view: View): RecyclerView.ViewHolder(view)
    class AddProfileViewHolder(view: View): ViewHolder(view)
    class ProfileViewHolder(view: View): ViewHolder(view)
}
