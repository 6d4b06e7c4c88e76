/*
 * Binds chart label items into rows built from the big chart label layout. Each row prints the
 * item's dateTime through the two-line month-day formatter from FormatterUtils.
 */
package com.dalbero.brush.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.R
import com.dalbero.brush.app.data.protocol.ChartLabelData
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.FormatterUtils

class Week12ChartLabelAdapter(context: Context) : BaseRecyclerViewAdapter<ChartLabelData, Week12ChartLabelAdapter.ViewHolder>(context
) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView = LayoutInflater.from(mContext).inflate(R.layout.layout_chart_label_big_item, parent, false)
        return ViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // The whole label comes from this formatter, so changing the formatter changes every label
        // in the chart at once.
        holder.itemView.findViewById<TextView>(R.id.mNameTv).text = FormatterUtils.getMonthDayShortFormatterTwoLinesForZoneId().print(data
            .dateTime)
    }
}
