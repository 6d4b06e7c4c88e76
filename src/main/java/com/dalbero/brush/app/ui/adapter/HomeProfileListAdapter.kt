/*
 * Fills each home-screen card row from one ProfileSensorWeekData entry in the adapter's dataList:
 * tag-style colours, name and avatar, rank percentile, last-activity time, first tip, and weekly
 * goal progress. onCreateViewHolder inflates the item layout once per holder, and onBindViewHolder
 * then rewrites every one of its views from the entry at the bound position. Each branch of the
 * binding sets the same views, including fallback texts and a zero progress bar, so a recycled row
 * never shows another row's values. moveItem swaps two entries after a drag, renumbers every
 * entry's index, and passes the reordered list to ReorderUtils.
 */
package com.dalbero.brush.app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalbero.brush.R
import com.dalbero.brush.app.data.protocol.ProfileSensorWeekData
import com.dalbero.brush.app.utils.ReorderUtils
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.ext.getAveDuration
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.FormatterUtils
import kotlinx.android.synthetic.main.layout_home_list_item.view.*
import org.joda.time.DateTime
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * dataList and mContext are not declared here, so they come from BaseRecyclerViewAdapter; this
 * adapter reads dataList by position and reorders it in moveItem but never replaces it.
 */
class HomeProfileListAdapter(context: Context) : BaseRecyclerViewAdapter<ProfileSensorWeekData, HomeProfileListAdapter.ViewHolder>(context) {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is passed only so
     * the layout's own layout params are applied.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.layout_home_list_item, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position]
        // A row with no sensor data shows the notification container and gets the same blue colour
        // pair that DEFAULT and unknown styles use.
        if (data.sensorData == null) {
            holder.itemView.mNotificationContainer.visibility = View.VISIBLE

            holder.itemView.mProfileRankContainer
                .setBackgroundResource(R.drawable.tag_item_background_dark_blue3_6)
            holder.itemView.mProfileContainer
                .setBackgroundResource(R.drawable.tag_item_background_light_blue3_6)
        } else {
            holder.itemView.mNotificationContainer.visibility = View.GONE
            // Each style group sets a dark background for the rank box and a matching light one
            // for the profile box. DEFAULT, the CAR to FOXCREAM group and the else branch all use
            // the same blue pair.
            when (data.sensorData!!.style) {
                TagStyle.DEFAULT -> {
                    holder.itemView.mProfileRankContainer
                        .setBackgroundResource(R.drawable.tag_item_background_dark_blue3_6)
                    holder.itemView.mProfileContainer
                        .setBackgroundResource(R.drawable.tag_item_background_light_blue3_6)
                }
                TagStyle.FLAMINGO -> {
                    holder.itemView.mProfileRankContainer
                        .setBackgroundResource(R.drawable.tag_item_background_dark_pink_6)
                    holder.itemView.mProfileContainer
                        .setBackgroundResource(R.drawable.tag_item_background_light_pink_6)
                }
                TagStyle.UNICORN -> {
                    holder.itemView.mProfileRankContainer
                        .setBackgroundResource(R.drawable.tag_item_background_dark_purple_6)
                    holder.itemView.mProfileContainer
                        .setBackgroundResource(R.drawable.tag_item_background_light_purple_6)
                }
                TagStyle.CAR,
                TagStyle.PEACE,
                TagStyle.PRO0,
                TagStyle.PRO1,
                TagStyle.FOXCREAM-> {
                    holder.itemView.mProfileRankContainer
                        .setBackgroundResource(R.drawable.tag_item_background_dark_blue3_6)
                    holder.itemView.mProfileContainer
                        .setBackgroundResource(R.drawable.tag_item_background_light_blue3_6)
                }
                TagStyle.PRO2,
                TagStyle.PEACOCK,
                TagStyle.NFL-> {
                    holder.itemView.mProfileRankContainer
                        .setBackgroundResource(R.drawable.tag_item_background_dark_green2_6)
                    holder.itemView.mProfileContainer
                        .setBackgroundResource(R.drawable.tag_item_background_light_green2_6)
                }
                TagStyle.ORANGE,
                TagStyle.BASEBALL,
                TagStyle.PRO4-> {
                    holder.itemView.mProfileRankContainer
                        .setBackgroundResource(R.drawable.tag_item_background_dark_orange_6)
                    holder.itemView.mProfileContainer
                        .setBackgroundResource(R.drawable.tag_item_background_light_orange_6)
                }
                TagStyle.DRAGON,
                TagStyle.PANDA-> {
                    holder.itemView.mProfileRankContainer
                        .setBackgroundResource(R.drawable.tag_item_background_dark_black_6)
                    holder.itemView.mProfileContainer
                        .setBackgroundResource(R.drawable.tag_item_background_light_black_6)
                }
                TagStyle.ASTRONAUT,
                TagStyle.FLAG,
                TagStyle.PENGUIN-> {
                    holder.itemView.mProfileRankContainer
                        .setBackgroundResource(R.drawable.tag_item_background_dark_blue1_6)
                    holder.itemView.mProfileContainer
                        .setBackgroundResource(R.drawable.tag_item_background_light_blue1_6)
                }
                TagStyle.HEART -> {
                    holder.itemView.mProfileRankContainer
                        .setBackgroundResource(R.drawable.tag_item_background_dark_red_6)
                    holder.itemView.mProfileContainer
                        .setBackgroundResource(R.drawable.tag_item_background_light_red_6)
                }
                TagStyle.PRO3,
                TagStyle.TRUCK,
                TagStyle.SURFING-> {
                    holder.itemView.mProfileRankContainer
                        .setBackgroundResource(R.drawable.tag_item_background_dark_yellow_6)
                    holder.itemView.mProfileContainer
                        .setBackgroundResource(R.drawable.tag_item_background_light_yellow_6)
                }
                else -> {
                    holder.itemView.mProfileRankContainer
                        .setBackgroundResource(R.drawable.tag_item_background_dark_blue3_6)
                    holder.itemView.mProfileContainer
                        .setBackgroundResource(R.drawable.tag_item_background_light_blue3_6)
                }
            }
        }

        // An empty first name shows the R.string.none text instead of a blank label.
        if (data.profileData.firstName.isNotEmpty()) {
            holder.itemView.mProfileNameTv.text = data.profileData.firstName
        } else {
            holder.itemView.mProfileNameTv.text = mContext.getString(R.string.none)
        }

        // Without an image URL the bundled default avatar is set, which also replaces any image
        // left in a recycled view.
        if (data.profileData.profileImageUrl.isNotEmpty()) {
            holder.itemView.mProfileLogoIv.loadNetworkUrl(data.profileData.profileImageUrl)
        } else {
            holder.itemView.mProfileLogoIv.setImageResource(
                R.drawable.icon_default_user_blue
            )
        }

        // rankScore is nullable; null and exactly 0.0 both show "Top --", so a missing rank and a
        // zero rank look the same.
        when (data.profileData.rankScore) {
            null -> {
                holder.itemView.mTopTitleTv.text = "Top"
                holder.itemView.mTopTv.text = "--"
            }
            0.0 -> {
                holder.itemView.mTopTv.text = "--"
                holder.itemView.mTopTitleTv.text = "Top"
            }
            else -> {
                // The score is read as a fraction and shown as a top percentage. For example,
                // 0.873 gives 100 - 87.3 = 12.7, rounded to 13, so "Top 13%"; any score under 0.5
                // shows "Below 50%" instead.
                if (data.profileData.rankScore!! >= 0.5) {
                    holder.itemView.mTopTitleTv.text = "Top"
                    // Scores above 1.0, and scores that round to 0% (0.996 gives 0.4, which rounds
                    // to 0), both show "1%", so the label never reads "Top 0%".
                    if (data.profileData.rankScore!! > 1.0) {
                        holder.itemView.mTopTv.text = "1%"
                    } else if ((
                            100.0 -
                                (data.profileData.rankScore!!) * 100.0
                            ).roundToInt() == 0
                    ) {
                        holder.itemView.mTopTv.text = "1%"
                    } else {
                        holder.itemView.mTopTv.text =
                            "${(
                                    100.0 -
                                        (data.profileData.rankScore!!) * 100.0
                                ).roundToInt()
                            }%"
                    }
                } else {
                    holder.itemView.mTopTitleTv.text = "Below"
                    holder.itemView.mTopTv.text = "50%"
                }
            }
        }

        // Make the last activity view
        if (data.profileData.lastActivityTime.isNotEmpty()) {
            // DateTime(Object) parses the string in ISO form and throws IllegalArgumentException
            // on a malformed value.
            val activityDateTime = DateTime(data.profileData.lastActivityTime)
            val dateNow = DateTime.now()
            // Midnight today in the device's default zone is the boundary that splits the "today"
            // and "yesterday" labels.
            val todayDateTime = DateTime(dateNow.year, dateNow.monthOfYear, dateNow.dayOfMonth,
                0, 0, 0)
            val tomorrowDateTime = todayDateTime.plusDays(1)
            val yesterdayDateTime = todayDateTime.minusDays(1)
            when {
                // isAfter and isBefore are strict. An activity stamped exactly at midnight today
                // matches neither label and falls to the full date format, as does any time
                // outside the two-day window.
                activityDateTime.isAfter(todayDateTime)
                        && activityDateTime.isBefore(tomorrowDateTime) -> {
                    holder.itemView.mEventTimeTv.text =
                        mContext.getString(R.string.today) + " " +
                                FormatterUtils.getHourMinuteFormatterForZoneId().print(activityDateTime)
                }
                activityDateTime.isAfter(yesterdayDateTime)
                        && activityDateTime.isBefore(todayDateTime) -> {
                    holder.itemView.mEventTimeTv.text =
                        mContext.getString(R.string.yesterday) + " " +
                                FormatterUtils.getHourMinuteFormatterForZoneId().print(activityDateTime)
                }
                else -> {
                    holder.itemView.mEventTimeTv.text =
                        FormatterUtils.getDateTimeFormatterForZoneId().print(activityDateTime)
                }
            }
        } else {
            holder.itemView.mEventTimeTv.text = mContext.getString(R.string.no_recent_activity)
        }

        // Profile Tips
        if (!data.profileData.tips.isNullOrEmpty()) {
            holder.itemView.mTipTv.text = data.profileData.tips!![0].title
        } else {
            holder.itemView.mTipTv.text = mContext.getString(R.string.tip_1)
        }

        // Without weekly data, the else branch shows the same defaults as a missing goal, and it
        // also shows placeholder brush count and duration.
        if (data.weekActivityData != null) {
            if (data.weekActivityData!!.goal != null) {
                val count = data.weekActivityData!!.goal!!.count
                val duration = data.weekActivityData!!.goal!!.avgDuration
                val meetGoal = data.weekActivityData!!.meetGoal

                // Goal values are shown as denominators next to the actual brush count and
                // duration set further down.
                holder.itemView.mGoalCountTv.text = "/$count"
                holder.itemView.mGoalDurationTv.text = "/$duration${mContext.getString(R.string.sec)}"

                // A non-zero allowance selects money mode. Otherwise a non-empty custom goal
                // selects percent mode, and if neither is set the row shows "no allowance" with an
                // empty target.
                if (data.weekActivityData!!.goal!!.allowance != 0) {
                    holder.itemView.mRewardTv.text = mContext.getString(R.string.weekly_allowance)
                    val allowance = data.weekActivityData!!.goal!!.allowance
                    if (data.weekActivityData!!.activityList != null) {
                        val brushCount = data.weekActivityData!!.activityList!!.size

                        val brushDuration = data.weekActivityData!!.getAveDuration()
                        // Both ratios are percentages of the goal, computed with floating-point
                        // division.
                        val countResult = (brushCount * 100.0) / count
                        val durationResult = (brushDuration * 100.0) / duration
                        // meetGoal wins outright; otherwise the smaller percentage drives the bar,
                        // capped at 100. For example, count 14, duration 120, 7 brushings
                        // averaging 90 give 50 and 75; count is lower, so the bar shows 50 and an
                        // allowance of 10 reads "$5/$10".
                        if (meetGoal) {
                            holder.itemView.mProgressBar.progress = 100
                            // In "$$allowance" the first $ is a literal character and the second
                            // starts the template, so an allowance of 10 renders as "$10/$10".
                            holder.itemView.mRewardTargetTv.text = "$$allowance/$$allowance"
                        } else if (countResult < durationResult) {
                            if (countResult < 100) {
                                holder.itemView.mProgressBar.progress = countResult.roundToInt()
                                holder.itemView.mRewardTargetTv.text =
                                    "$${(allowance * countResult / 100).roundToInt()}/$$allowance"
                            } else {
                                holder.itemView.mProgressBar.progress = 100
                                holder.itemView.mRewardTargetTv.text = "$$allowance/$$allowance"
                            }
                        } else {
                            if (durationResult < 100) {
                                holder.itemView.mProgressBar.progress = durationResult.roundToInt()
                                holder.itemView.mRewardTargetTv.text =
                                    "$${(allowance * durationResult / 100).roundToInt()}/$$allowance"
                            } else {
                                holder.itemView.mProgressBar.progress = 100
                                holder.itemView.mRewardTargetTv.text = "$$allowance/$$allowance"
                            }
                        }
                    } else {
                        // Only a null activity list reaches this branch; an empty list goes
                        // through the ratio code above with a brush count of 0.
                        holder.itemView.mProgressBar.progress = 0
                        holder.itemView.mRewardTargetTv.text = "$0/$$allowance"
                    }
                } else if (data.weekActivityData!!.goal!!.customGoal.isNotEmpty()) {
                    holder.itemView.mRewardTv.text = data.weekActivityData!!.goal!!.customGoal
                    // Unlike the allowance branch, this check also treats an empty activity list
                    // as having no progress.
                    if (!data.weekActivityData!!.activityList.isNullOrEmpty()) {
                        val brushCount = data.weekActivityData!!.activityList!!.size
                        val brushDuration = data.weekActivityData!!.getAveDuration()
                        val countResult = (brushCount * 100.0) / count
                        val durationResult = (brushDuration * 100.0) / duration
                        if (meetGoal) {
                            holder.itemView.mProgressBar.progress = 100
                            holder.itemView.mRewardTargetTv.text = "100/100"
                        } else if (countResult < durationResult) {
                            if (countResult < 100) {
                                holder.itemView.mProgressBar.progress = countResult.roundToInt()
                                holder.itemView.mRewardTargetTv.text =
                                    "${countResult.roundToInt()}/100"
                            } else {
                                holder.itemView.mProgressBar.progress = 100
                                holder.itemView.mRewardTargetTv.text = "100/100"
                            }
                        } else {
                            if (durationResult < 100) {
                                holder.itemView.mProgressBar.progress = durationResult.roundToInt()
                                holder.itemView.mRewardTargetTv.text =
                                    "${durationResult.roundToInt()}/100"
                            } else {
                                holder.itemView.mProgressBar.progress = 100
                                holder.itemView.mRewardTargetTv.text = "100/100"
                            }
                        }
                    } else {
                        holder.itemView.mRewardTargetTv.text =
                            "0/100"
                        holder.itemView.mProgressBar.progress = 0
                    }
                } else {
                    holder.itemView.mRewardTv.text = mContext.getString(R.string.no_allowance)
                    holder.itemView.mRewardTargetTv.text = ""
                    holder.itemView.mProgressBar.progress = 0
                }
            } else {
                // With weekly data but no goal, "/14" and the default duration string are shown as
                // the target.
                holder.itemView.mGoalCountTv.text = "/14"
                holder.itemView.mGoalDurationTv.text =
                    mContext.getString(R.string.brush_avg_default_duration)
                holder.itemView.mRewardTv.text = mContext.getString(R.string.no_allowance)
                holder.itemView.mRewardTargetTv.text = ""
                holder.itemView.mProgressBar.progress = 0
            }

            // Calculate by ourselves
            if (!data.weekActivityData!!.activityList.isNullOrEmpty()) {
                holder.itemView.mBrushCountTv.text = "${
                    data.weekActivityData!!.activityList!!.size
                }"
                holder.itemView.mBrushDurationTv.text = "${
                    data.weekActivityData!!.getAveDuration()
                }"
            } else {
                // Placeholder text is used for both values whenever the list is null or empty.
                holder.itemView.mBrushCountTv.text = mContext.getString(R.string.default_slash)
                holder.itemView.mBrushDurationTv.text = mContext.getString(R.string.default_slash)
            }
        } else {
            // The same defaults as the no-goal branch are used, plus placeholders for the brush
            // count and duration, since there is no weekly data at all.
            holder.itemView.mGoalCountTv.text = "/14"
            holder.itemView.mGoalDurationTv.text =
                mContext.getString(R.string.brush_avg_default_duration)
            holder.itemView.mRewardTv.text = mContext.getString(R.string.no_allowance)
            holder.itemView.mRewardTargetTv.text = ""
            holder.itemView.mProgressBar.progress = 0
            holder.itemView.mBrushCountTv.text = mContext.getString(R.string.default_slash)
            holder.itemView.mBrushDurationTv.text = mContext.getString(R.string.default_slash)
        }
    }

    /**
     * Both arguments must be valid indexes into dataList, or Collections.swap throws
     * IndexOutOfBoundsException. The method changes only the data; it does not notify the
     * RecyclerView of the move.
     */
    fun moveItem(from: Int, to: Int) {
        Timber.d("Move $from, $to")
        // The two items change places in dataList too, and every index becomes its position, so
        // that a drag over several rows, and stored indexes with gaps, keep the order on screen;
        // the new order is handed to ReorderUtils.
        dataList[from].index = to
        dataList[to].index = from
        java.util.Collections.swap(dataList, from, to)
        dataList.forEachIndexed { position, item -> item.index = position }
        ReorderUtils.setOrderList(dataList)
    }

    /**
     * The holder keeps no view fields of its own; onBindViewHolder reaches each child through the
     * kotlinx synthetic properties on itemView.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
