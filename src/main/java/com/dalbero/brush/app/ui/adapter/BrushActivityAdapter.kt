/*
 * Binds a list of BrushActivity records into RecyclerView rows and groups them by calendar day.
 * Each bind compares a row's createTime with the previous row's: a new day shows the day and month
 * labels with a full divider, while a repeat day hides them and shows a half divider. The row then
 * gets its formatted time, a sun or moon icon from the hour, the duration text and a marker for
 * manual entries. Only neighbouring rows are compared, so entries on the same day merge only when
 * they sit next to each other in dataList.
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
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.FormatterUtils

import org.joda.time.DateTime

import timber.log.Timber

/**
 * mContext and dataList are not declared here, so they come from BaseRecyclerViewAdapter.
 */
class BrushActivityAdapter(context: Context) : BaseRecyclerViewAdapter<BrushActivity, BrushActivityAdapter.ViewHolder>(context) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout params.
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_brush_activity_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val model = dataList[position];
        // Every branch sets all four views because a recycled holder keeps whatever visibility its
        // previous row had. Hidden views are INVISIBLE, so they still take up their space.
        if (position == 0) {
            // The first row has no predecessor, so it always shows its date header.
            holder.itemView.findViewById<View>(R.id.mDividerAllView).visibility = View.INVISIBLE
            holder.itemView.findViewById<View>(R.id.mDividerHalfView).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.mDateTimeDayTv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.mDateTimeMonthTv).visibility = View.VISIBLE
        } else {
            val preBrushActivity = dataList[position - 1]
            // Truncating both times to midnight compares calendar dates only, so 08:00 and 21:30
            // on one date match and the later row loses its header.
            if (DateTime(preBrushActivity.createTime).withTimeAtStartOfDay() == DateTime(model.createTime).withTimeAtStartOfDay()) {
                Timber.d("same day")
                holder.itemView.findViewById<TextView>(R.id.mDateTimeDayTv).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.mDateTimeMonthTv).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.mDividerAllView).visibility = View.INVISIBLE
                holder.itemView.findViewById<View>(R.id.mDividerHalfView).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.mDateTimeDayTv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.mDateTimeMonthTv).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.mDividerAllView).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.mDividerHalfView).visibility = View.INVISIBLE
            }
        }
        val dateTime = DateTime(model.createTime)

        holder.itemView.findViewById<TextView>(R.id.mDateTimeDayTv).text = FormatterUtils.getDayFormatterForZoneId().print(dateTime)
        holder.itemView.findViewById<TextView>(R.id.mDateTimeMonthTv).text = FormatterUtils.getMonthFormatterForZoneId().print(dateTime)
        holder.itemView.findViewById<TextView>(R.id.mBrushTimeTv).text = FormatterUtils.getHourMinuteFormatterForZoneId().print(dateTime)
        // The hour comes from the same formatter family as the displayed time, so the icon agrees
        // with what the row shows; 12:40 gives 12 and still gets the sun.
        val hour = Integer.valueOf(FormatterUtils.getHourFormatterForZoneId().print(dateTime))
        // Entries after 12 o'clock get the moon icon, earlier ones the sun
        if (hour > 12) {
            holder.itemView.findViewById<ImageView>(R.id.mSunOrMoonIv).setImageResource(R.drawable.icon_moon)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.mSunOrMoonIv).setImageResource(R.drawable.icon_sun)
        }
        holder.itemView.findViewById<TextView>(R.id.mBrushDurationTv).text = mContext.getString(R.string.brushing_format, model.duration)

        if (model.isManual) {
            // Both branches set visibility because a recycled holder keeps the previous row's
            // marker state.
            holder.itemView.findViewById<ImageView>(R.id.mManualIv).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.mManualIv).visibility = View.INVISIBLE

        }
    }

    /**
     * Holds no view references, so every bind looks its views up again with findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

}
