/*
 * Lists dentist providers in a RecyclerView, one row per ProviderData held in the inherited
 * dataList. onCreateViewHolder inflates a fixed row layout, and onBindViewHolder fills the logo,
 * display name, caption and display address for the item at the given position.
 */
package com.dalbero.brush.hardware.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalbero.brush.base.data.protocol.ProviderData
import com.dalbero.brush.base.ext.getDisplayAddress
import com.dalbero.brush.base.ext.getDisplayName
import com.dalbero.brush.base.ext.loadProviderImage
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import de.hdodenhof.circleimageview.CircleImageView

class FindDentistAdapter(context: Context) : BaseRecyclerViewAdapter<ProviderData, FindDentistAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_find_dentist_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each child view is looked up with findViewById on every bind, because the ViewHolder keeps
     * no view references. The three text views are written on every bind, so a reused row shows no
     * text from its previous item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val dentistData = dataList[position]
        holder.itemView.findViewById<CircleImageView>(R.id.mDentistLogoIv).loadProviderImage(dentistData)
        holder.itemView.findViewById<TextView>(R.id.mDentistNameTv).text = dentistData.getDisplayName()
        holder.itemView.findViewById<TextView>(R.id.mDentistTitleTv).text = dentistData.providerCaption
        holder.itemView.findViewById<TextView>(R.id.mDentistAddressTv).text = dentistData.getDisplayAddress()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
