/*
 * Lists BrushActivity records grouped by calendar day, comparing each record's createTime at start
 * of day with its neighbours in dataList. onBindViewHolder first decides whether the row starts a
 * new day (day and month labels plus top divider) or continues one. It then picks a card
 * background with rounded top, bottom, both or neither, so that consecutive same-day rows form one
 * block. Last, it fills the time, sun or moon icon, duration and manual marker. The grouping
 * assumes that records of one day sit next to each other in dataList, and the adapter itself never
 * sorts them.
 */
package com.dalbero.brush.hardware.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.hardware.R

import kotlinx.android.synthetic.main.layout_delete_record_item.view.*

import org.joda.time.DateTime

import timber.log.Timber

class DeleteRecordAdapter(context: Context) :
    BaseRecyclerViewAdapter<BrushActivity, DeleteRecordAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.layout_delete_record_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        //split day
        if (position == 0) {
            holder.itemView.apply {
                mTopDividerView.visibility = View.VISIBLE
                mDividerHalfView.visibility = View.INVISIBLE
                mDateTimeDayTv.visibility = View.VISIBLE
                mDateTimeMonthTv.visibility = View.VISIBLE
            }
        } else {
            val preData = dataList[position - 1]
            // withTimeAtStartOfDay compares calendar days in the DateTime's default zone: 08:00
            // and 21:00 on one date match, while 23:59 and 00:01 of the next day do not.
            if (DateTime(preData.createTime).withTimeAtStartOfDay() ==
                DateTime(data.createTime).withTimeAtStartOfDay()
            ) {
                Timber.d("same day")
                holder.itemView.apply {
                    mTopDividerView.visibility = View.GONE
                    // INVISIBLE rather than GONE keeps the label column's space, so same-day rows
                    // stay aligned with the group's first row.
                    mDateTimeDayTv.visibility = View.INVISIBLE
                    mDateTimeMonthTv.visibility = View.INVISIBLE
                    mDividerHalfView.visibility = View.VISIBLE
                }
            } else {
                Timber.d("not same day")
                holder.itemView.apply {
                    mTopDividerView.visibility = View.VISIBLE
                    mDateTimeDayTv.visibility = View.VISIBLE
                    mDateTimeMonthTv.visibility = View.VISIBLE
                    mDividerHalfView.visibility = View.INVISIBLE
                }
            }
        }

        // Middle rows need both neighbours: same day before and after gives square corners, only
        // before gives a rounded bottom, only after gives a rounded top, and neither gives full
        // rounding.
        if (position >= 1 && position < dataList.size - 1) {
            val preData = dataList[position - 1]
            val nextData = dataList[position + 1]
            val isPreDataEqualThisDay =
                DateTime(preData.createTime).withTimeAtStartOfDay() == DateTime(data.createTime).withTimeAtStartOfDay()
            val isNextDataEqualThisDay =
                DateTime(data.createTime).withTimeAtStartOfDay() == DateTime(nextData.createTime).withTimeAtStartOfDay()
            if (isPreDataEqualThisDay && isNextDataEqualThisDay) {
                holder.itemView.mItemContainer.setBackgroundResource(R.drawable.border_no_corner_white)
            } else if (isPreDataEqualThisDay && !isNextDataEqualThisDay) {
                holder.itemView.mItemContainer.setBackgroundResource(R.drawable.border_corner_bottom_white_6)
            } else if (!isPreDataEqualThisDay && isNextDataEqualThisDay) {
                holder.itemView.mItemContainer.setBackgroundResource(R.drawable.border_corner_top_white_6)
            } else {
                holder.itemView.mItemContainer.setBackgroundResource(R.drawable.border_corner_white_6)
            }
        }

        // The first row has no previous record, so only the next one decides between a rounded top
        // and full rounding; a single-row list gets full rounding.
        if (position == 0) {
            if (dataList.size > 1) {
                val nextData = dataList[position + 1]
                val isNextDataEqualThisDay =
                    DateTime(data.createTime).withTimeAtStartOfDay() == DateTime(nextData.createTime).withTimeAtStartOfDay()
                if (isNextDataEqualThisDay) {
                    holder.itemView.mItemContainer.setBackgroundResource(R.drawable.border_corner_top_white_6)
                } else {
                    holder.itemView.mItemContainer.setBackgroundResource(R.drawable.border_corner_white_6)
                }
            } else {
                holder.itemView.mItemContainer.setBackgroundResource(R.drawable.border_corner_white_6)
            }
        }

        // The last row always shows the bottom divider; in a one-row list, position 0 is also last
        // and keeps the fully rounded background set above.
        if (position == dataList.size - 1) {
            holder.itemView.mBottomDividerView.visibility = View.VISIBLE
            if (dataList.size > 1) {
                val preData = dataList[position - 1]
                val isPreDataEqualThisDay =
                    DateTime(preData.createTime).withTimeAtStartOfDay() == DateTime(data.createTime).withTimeAtStartOfDay()
                if (isPreDataEqualThisDay) {
                    holder.itemView.mItemContainer.setBackgroundResource(R.drawable.border_corner_bottom_white_6)
                } else {
                    holder.itemView.mItemContainer.setBackgroundResource(R.drawable.border_corner_white_6)
                }
            }
        } else {
            // Other rows hide it explicitly, because a recycled holder may still show the divider
            // from an earlier last-row binding.
            holder.itemView.mBottomDividerView.visibility = View.GONE
        }

        val dateTime = DateTime(data.createTime)
        holder.itemView.mDateTimeDayTv.text =
            FormatterUtils.getDayFormatterForZoneId().print(dateTime)
        holder.itemView.mDateTimeMonthTv.text =
            FormatterUtils.getMonthFormatterForZoneId().print(dateTime)
        holder.itemView.mBrushTimeTv.text =
            FormatterUtils.getHourMinuteFormatterForZoneId().print(dateTime)
        val hour = FormatterUtils.getHourFormatterForZoneId().print(dateTime)
        // A parsed hour of 13 or more shows the moon; 12 or less, including 12 itself, shows the
        // sun.
        if (hour.toInt() > 12) {
            holder.itemView.mSunOrMoonIv.setImageResource(R.drawable.icon_moon)
        } else {
            holder.itemView.mSunOrMoonIv.setImageResource(R.drawable.icon_sun)
        }
        holder.itemView.mBrushDurationTv.text =
            mContext.getString(R.string.brushing_format, data.duration)
        // Both branches set visibility so recycled rows don't keep a stale marker; INVISIBLE keeps
        // the icon's space, so the row layout does not shift.
        if (data.isManual) {
            holder.itemView.mManualIv.visibility = View.VISIBLE
        } else {
            holder.itemView.mManualIv.visibility = View.INVISIBLE
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
