/*
 * Binds profile tips into rows that show a title, the tip content and an illustration. The
 * illustration alternates between two images by row position.
 */
package com.dalbero.brush.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.ProfileTips
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter

class ProTipsAdapter(context: Context) : BaseRecyclerViewAdapter<ProfileTips, ProTipsAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView = LayoutInflater.from(mContext).inflate(R.layout.layout_pro_tips_item, parent, false)
        return ViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // set the tip title text
        holder.itemView.findViewById<TextView>(R.id.mTipTitleTv).text = data.title
        // alternate the tip image by position
        if (position % 2 == 0) {
            holder.itemView.findViewById<ImageView>(R.id.mTipIv).setImageResource(R.drawable.image_tip_1)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.mTipIv).setImageResource(R.drawable.image_tip_2)
        }
        // set the tip content text
        holder.itemView.findViewById<TextView>(R.id.mTipContentTv).text = data.content
    }
}
