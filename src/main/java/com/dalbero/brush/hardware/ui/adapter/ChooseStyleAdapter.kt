/*
 * Shows each ChooseSensorStyleData as a tracker-style image and outlines the item whose isSelect
 * is true with an aqua border. Every item uses one layout and one holder type.
 */
package com.dalbero.brush.hardware.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.base.data.protocol.ChooseSensorStyleData
import com.dalbero.brush.base.ext.loadTrackerStyle
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R

import kotlinx.android.synthetic.main.layout_choose_style_item.view.*

class ChooseStyleAdapter(context: Context) :BaseRecyclerViewAdapter<ChooseSensorStyleData,ChooseStyleAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_choose_style_item,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        if(data.isSelect){
            holder.itemView.mChangeStyleContainer.setBackgroundResource(R.drawable.border_corner_all_aquablue)
        }else{
            // Resource 0 clears the background, so a recycled holder does not keep the border from
            // an item that was selected earlier.
            holder.itemView.mChangeStyleContainer.setBackgroundResource(0)
        }
        holder.itemView.mChooseStyleIv.loadTrackerStyle(data.tagStyle)
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
