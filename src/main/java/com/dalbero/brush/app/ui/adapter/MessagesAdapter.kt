/*
 * Fills a RecyclerView with message rows. Each row shows an avatar, loaded from its URL or
 * replaced by a bundled default icon, along with the title, body and sender name. createTime is
 * parsed with Joda-Time and shown by age: today as hour and minute only, yesterday as the
 * yesterday label plus hour and minute, and anything else as a full date and time.
 */
package com.dalbero.brush.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.MessageData
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.FormatterUtils

import de.hdodenhof.circleimageview.CircleImageView

import org.joda.time.DateTime

class MessagesAdapter(context: Context) : BaseRecyclerViewAdapter<MessageData, MessagesAdapter.ViewHolder>(context) {
    class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_message_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data: MessageData = dataList[position]
        // When there is no avatar URL, the default icon is set explicitly so a recycled row never
        // shows the previous message's picture.
        if (!data.avantar.isEmpty()) {
            holder.itemView.findViewById<CircleImageView>(R.id.mProfileImageIv).loadNetworkUrl(data.avantar)
        } else {
            holder.itemView.findViewById<CircleImageView>(R.id.mProfileImageIv)
                .setImageResource(R.drawable.icon_default_user_blue)
        }
        // Title, body, sender and time are all written, an empty one as empty, so a recycled row
        // keeps nothing of another message.
        holder.itemView.findViewById<TextView>(R.id.mTitleTv).text = data.title
        holder.itemView.findViewById<TextView>(R.id.mContentTv).text = data.body
        holder.itemView.findViewById<TextView>(R.id.mSenderTv).text = data.senderName
        if (!data.createTime.isEmpty()) {
            // The string form of the DateTime constructor parses ISO text; an unparseable
            // createTime throws here and breaks the bind.
            val time = DateTime(data.createTime)
            val nowTime = DateTime.now()
            // This is midnight at the start of today, in the default time zone, which is the same
            // zone DateTime.now() uses.
            val todayTime = DateTime(nowTime.year, nowTime.monthOfYear, nowTime.dayOfMonth, 0, 0, 0, 0)
            val yesterdayTime = todayTime.minusDays(1)
            // Example with now at 15:00 on day D: 09:30 on D is after midnight, so it shows only
            // the time; 20:00 on D-1 gets the yesterday label; anything on D-2 gets the full date.
            // Both checks are strict, so exactly midnight falls through to the full date, and
            // future times count as today.
            val formattedDate = when {
                time.isAfter(todayTime) -> {
                    FormatterUtils.getHourMinuteFormatterForZoneId().print(time)

                }
                time.isBefore(todayTime) && time.isAfter(yesterdayTime) -> {
                    mContext.getString(R.string.yesterday)+ " "+ FormatterUtils.getHourMinuteFormatterForZoneId().print(time)
                }
                else -> {
                    FormatterUtils.getDateTimeFormatterForZoneId().print(time)
                }
            }
            holder.itemView.findViewById<TextView>(R.id.mTimeTv).text = formattedDate
        } else {
            // The time is cleared when createTime is empty so a recycled row never shows another
            // message's time.
            holder.itemView.findViewById<TextView>(R.id.mTimeTv).text = ""
        }
    }
}
