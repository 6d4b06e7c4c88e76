/*
 * Binds brushing records into list rows that are grouped by calendar day. onBindViewHolder
 * compares each record's createTime, cut to the start of its day, with its neighbours in dataList.
 * The previous record decides whether the day and month labels and the full top divider show. The
 * previous and next records together pick the rounded-corner background, so a run of same-day rows
 * reads as one card. Grouping only works when same-day records sit next to each other in dataList;
 * the row's time, sun or moon icon, duration and manual marker come from the record alone.
 */
package com.dalbero.brush.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.FormatterUtils

import org.joda.time.DateTime

import timber.log.Timber

class MonthRecordAdapter(context: Context) : BaseRecyclerViewAdapter<BrushActivity, MonthRecordAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutView = LayoutInflater.from(mContext).inflate(R.layout.layout_month_record_item, parent, false)
        return ViewHolder(layoutView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // The first row always starts a day group, so its date labels and full top divider show
        // and the half divider is hidden.
        if (position == 0) {
            holder.itemView.findViewById<View>(R.id.mTopDividerView).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.mDividerHalfView).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.mDateTimeDayTv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.mDateTimeMonthTv).visibility = View.VISIBLE
        } else {
            val preData = dataList[position - 1]
            // Compare the preData and current data if belong to same day, hide datetime text view
            val preDate = DateTime(preData.createTime).withTimeAtStartOfDay()
            val currentDate = DateTime(data.createTime).withTimeAtStartOfDay()
            // Both dates are cut with withTimeAtStartOfDay in the default time zone, so 08:00 and
            // 21:30 on one date compare equal, while 23:59 and 00:01 of the next date do not.
            // Every branch sets all four views because holders are recycled and would otherwise
            // keep the last row's visibility.
            if (preDate == currentDate) {
                Timber.d("same day")
                holder.itemView.findViewById<View>(R.id.mTopDividerView).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.mDateTimeDayTv).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.mDateTimeMonthTv).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.mDividerHalfView).visibility = View.VISIBLE
            } else {
                Timber.d("not same day")
                holder.itemView.findViewById<View>(R.id.mTopDividerView).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.mDateTimeDayTv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.mDateTimeMonthTv).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.mDividerHalfView).visibility = View.INVISIBLE
            }
        }

        // The range 1..size-2 holds only rows that have both a previous and a next record, and it
        // is empty for lists of two or fewer. For days A, A, A, B, row 1 matches both neighbours
        // and gets square corners, and row 2 matches only its predecessor and gets rounded bottom
        // corners.
        if (position in 1..(dataList.size - 1 - 1)) {
            val preData = dataList[position - 1]
            val nextData = dataList[position + 1]
            val preDate = DateTime(preData.createTime).withTimeAtStartOfDay()
            val currentDate = DateTime(data.createTime).withTimeAtStartOfDay()
            val nextDate = DateTime(nextData.createTime).withTimeAtStartOfDay()
            if (preDate == currentDate && currentDate == nextDate) {
                holder.itemView.findViewById<RelativeLayout>(R.id.mItemContainer).setBackgroundResource(R.drawable.border_no_corner_white)
            } else if (preDate == currentDate && currentDate != nextDate) {
                holder.itemView.findViewById<RelativeLayout>(R.id.mItemContainer).setBackgroundResource(R.drawable.border_corner_bottom_white_6)
            } else if (preDate != currentDate && currentDate == nextDate) {
                holder.itemView.findViewById<RelativeLayout>(R.id.mItemContainer).setBackgroundResource(R.drawable.border_corner_top_white_6)
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.mItemContainer).setBackgroundResource(R.drawable.border_corner_white_6)
            }
        }

        // Set background
        if (position == 0) {
            // The first row rounds only its top corners when the next record falls on the same
            // day. It rounds all corners when it stands alone, including in a one-item list.
            if (dataList.size > 1) {
                val nextData = dataList[position + 1]
                val currentDate = DateTime(data.createTime).withTimeAtStartOfDay()
                val nextDate = DateTime(nextData.createTime).withTimeAtStartOfDay()
                if (currentDate == nextDate) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.mItemContainer).setBackgroundResource(R.drawable.border_corner_top_white_6)
                } else {
                    holder.itemView.findViewById<RelativeLayout>(R.id.mItemContainer).setBackgroundResource(R.drawable.border_corner_white_6)
                }
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.mItemContainer).setBackgroundResource(R.drawable.border_corner_white_6)
            }
        }

        // Only the last row shows the bottom divider. With one item no background is set here,
        // because the position == 0 block already chose all corners. For days A, A, A, B, the last
        // row differs from its predecessor and gets all corners.
        if (position == dataList.size - 1) {
            holder.itemView.findViewById<View>(R.id.mBottomDividerView).visibility = View.VISIBLE
            if (dataList.size > 1) {
                val preData = dataList[position - 1]
                val preDate = DateTime(preData.createTime).withTimeAtStartOfDay()
                val currentDate = DateTime(data.createTime).withTimeAtStartOfDay()
                if (preDate == currentDate) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.mItemContainer).setBackgroundResource(R.drawable.border_corner_bottom_white_6)
                } else {
                    holder.itemView.findViewById<RelativeLayout>(R.id.mItemContainer).setBackgroundResource(R.drawable.border_corner_white_6)
                }
            }
        } else {
            holder.itemView.findViewById<View>(R.id.mBottomDividerView).visibility = View.GONE
        }

        val dateTime = DateTime(data.createTime)
        holder.itemView.findViewById<TextView>(R.id.mDateTimeDayTv).text = FormatterUtils.getDayFormatterForZoneId().print(dateTime)
        holder.itemView.findViewById<TextView>(R.id.mDateTimeMonthTv).text = FormatterUtils.getMonthFormatterForZoneId().print(dateTime)
        holder.itemView.findViewById<TextView>(R.id.mBrushTimeTv).text = FormatterUtils.getHourMinuteFormatterForZoneId().print(dateTime)
        val hour = FormatterUtils.getHourFormatterForZoneId().print(dateTime)
        // The printed hour is parsed as an integer, so an hour printed as 12 shows the sun and 13
        // shows the moon.
        if (Integer.parseInt(hour) > 12) {
            holder.itemView.findViewById<ImageView>(R.id.mSunOrMoonIv).setImageResource(R.drawable.icon_moon)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.mSunOrMoonIv).setImageResource(R.drawable.icon_sun)
        }
        // The duration is passed as the argument of the brushing_format string resource.
        holder.itemView.findViewById<TextView>(R.id.mBrushDurationTv).text = mContext.getString(R.string.brushing_format, data.duration)
        // The icon is INVISIBLE rather than GONE when isManual is false, so its space is kept and
        // rows line up either way.
        if (data.isManual) {
            holder.itemView.findViewById<ImageView>(R.id.mManualIv).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.mManualIv).visibility = View.INVISIBLE
        }
    }
}
