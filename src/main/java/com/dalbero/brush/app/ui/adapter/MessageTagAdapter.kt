/*
 * Fills a RecyclerView with tag chips, and each row's look depends on two flags of its
 * MessageTagData. A row marked isFirst uses fixed black-bordered drawables with white or
 * light-dark text. Every other row takes its border and text colours from its tagStyle through the
 * load extension functions. In both cases isChecked picks the selected or the unselected look.
 */
package com.dalbero.brush.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.R
import com.dalbero.brush.app.data.protocol.MessageTagData
import com.dalbero.brush.base.ext.loadTrackerBgStyleSelectedColorBorder
import com.dalbero.brush.base.ext.loadTrackerBgStyleUnSelectedColorBorder
import com.dalbero.brush.base.ext.loadTrackerUnselectedTextColor
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter

class MessageTagAdapter(context: Context):BaseRecyclerViewAdapter<MessageTagData,MessageTagAdapter.ViewHolder>(context) {
    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Inflated against the parent with attachToRoot false, so the row gets RecyclerView layout
         * params and the RecyclerView attaches it itself.
         */
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_tag_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data:MessageTagData = dataList[position]
        // Four cases are possible: for example, isFirst true with isChecked false gives
        // border_corner_unselected_black_4 with text_light_dark text, while isFirst false with
        // isChecked true gives a tagStyle border with white text.
        if (data.isFirst){
            if (data.isChecked){
                holder.itemView.findViewById<RelativeLayout>(R.id.mContainer).setBackgroundResource(R.drawable.border_corner_selected_black_4)
                holder.itemView.findViewById<TextView>(R.id.mNameTv).setTextColor(mContext.resources.getColor(R.color.common_white))
            }else{
                holder.itemView.findViewById<RelativeLayout>(R.id.mContainer).setBackgroundResource(R.drawable.border_corner_unselected_black_4)
                holder.itemView.findViewById<TextView>(R.id.mNameTv).setTextColor(mContext.resources.getColor(R.color.text_light_dark))
            }
        }else{
            if (data.isChecked){
                holder.itemView.findViewById<RelativeLayout>(R.id.mContainer).loadTrackerBgStyleSelectedColorBorder(data.tagStyle)
                holder.itemView.findViewById<TextView>(R.id.mNameTv).setTextColor(mContext.resources.getColor(R.color.common_white))
            }else{
                holder.itemView.findViewById<RelativeLayout>(R.id.mContainer).loadTrackerBgStyleUnSelectedColorBorder(data.tagStyle)
                holder.itemView.findViewById<TextView>(R.id.mNameTv).loadTrackerUnselectedTextColor(data.tagStyle)
            }
        }
        // The label is written last and is the same in every case; only the styling differs.
        holder.itemView.findViewById<TextView>(R.id.mNameTv).text = data.text
    }
}
