/*
 * Fills each referral row with the referral's name, an optional month-day date and a status badge.
 * The badge text, background and text colour switch together on redeemed. Both outcomes set all
 * three, so a recycled row never shows a mix of the two states.
 */
package com.dalbero.brush.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.ReferItemData
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.FormatterUtils

import org.joda.time.DateTime

class MyReferralAdapter(context: Context) : BaseRecyclerViewAdapter<ReferItemData, MyReferralAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Inflating against parent with attachToRoot false applies the item layout's params while
         * leaving the attaching to RecyclerView.
         */
        val layoutView = LayoutInflater.from(mContext).inflate(R.layout.layout_my_referral_item, parent, false)
        return ViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.mReferNameTv).text = data.name

        // set the date only if present; a row without one is cleared of a recycled date
        if (data.date.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.mReferDateTv).text = ""
        } else {
            // A non-empty date string goes through Joda's DateTime constructor, which parses
            // strings as ISO-8601, and is then printed by the month-day simple formatter.
            holder.itemView.findViewById<TextView>(R.id.mReferDateTv).text = FormatterUtils
                .getMonthDaySimpleFormatterForZoneId().print(DateTime(data.date))
        }

        // set redeem/referred
        if (!data.redeemed) {
            // A referral not yet redeemed shows the referred label on the aqua-blue badge with
            // white text.
            holder.itemView.findViewById<TextView>(R.id.mReferredTv).text = mContext.getString(R.string.referred)
            holder.itemView.findViewById<TextView>(R.id.mReferredTv)
                .setBackgroundResource(R.drawable.border_corner_all_aquablue_12)
            holder.itemView.findViewById<TextView>(R.id.mReferredTv).setTextColor(mContext.resources.getColor(R.color.common_white))

        } else {
            // A redeemed referral shows the redeemed label on the grey badge with the light-dark
            // text colour.
            holder.itemView.findViewById<TextView>(R.id.mReferredTv).text = mContext.getString(R.string.redeemed)
            holder.itemView.findViewById<TextView>(R.id.mReferredTv)
                .setBackgroundResource(R.drawable.border_corner_all_grey_12)
            holder.itemView.findViewById<TextView>(R.id.mReferredTv).setTextColor(mContext.resources.getColor(R.color.text_light_dark))
        }
    }
}
