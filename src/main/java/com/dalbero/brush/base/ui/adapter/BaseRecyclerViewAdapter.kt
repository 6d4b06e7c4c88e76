package com.dalbero.brush.base.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the adapter's data list and reports a click on a row, with its item and position.
 */
abstract class BaseRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(var mContext: Context) :
    RecyclerView.Adapter<VH>() {

    var dataList: MutableList<T> = mutableListOf()

    private var mItemClickListener: OnItemClickListener<T>? = null

    fun setData(sources: MutableList<T>) {
        dataList = sources
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener {
            mItemClickListener?.onItemClick(dataList[position], position)
        }
    }

    override fun getItemCount(): Int = dataList.size

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        mItemClickListener = listener
    }

    interface OnItemClickListener<in T> {
        fun onItemClick(item: T, position: Int)
    }
}
