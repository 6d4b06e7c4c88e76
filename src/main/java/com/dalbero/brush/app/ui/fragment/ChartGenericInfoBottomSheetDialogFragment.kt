/*
 * Shows a bottom sheet dialog that explains one chart, picking its icon, title and description
 * from a LearnChartInfoType. The caller creates it with newInstance, passes the type through
 * setLearnChartInfoType and then shows it. onCreateView inflates dialog_learn_chart_generic, and
 * onViewCreated reads the stored type to fill the views. The type is kept only in a field, so it
 * has to be set before the view is created.
 */
package com.dalbero.brush.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalbero.brush.R
import com.dalbero.brush.app.data.protocol.LearnChartInfoType
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import kotlinx.android.synthetic.main.dialog_learn_chart_generic.*

class ChartGenericInfoBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {
    // Null until setLearnChartInfoType runs. It is not written to the fragment's arguments or
    // saved state, so a fragment the system recreates starts with null again.
    private var mLearnChartInfoType: LearnChartInfoType? = null

    companion object {
        fun newInstance() = ChartGenericInfoBottomSheetDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_learn_chart_generic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mCancelIv.setThrottledOnClickListener {
            dismiss()
        }

        // With a null type this block is skipped and the views keep whatever the layout defines.
        // For example, a caller that sets MOVEMENT gets icon_movement, the movement title and the
        // movement_chart_info text.
        mLearnChartInfoType?.let {
            when (it) {
                LearnChartInfoType.WEEKLY_GOAL_ACHIEVEMENT -> {
                    mChartIv.setImageResource(R.drawable.icon_weekly_goal)
                    mChartTitleTv.setText(R.string.weekly_goal_achievement)
                    mChartInfoTv.setText(R.string.weekly_goal_achievement_info)
                }
                LearnChartInfoType.DAILY_BRUSH_COUNT -> {
                    mChartIv.setImageResource(R.drawable.icon_brush_count_daily)
                    mChartTitleTv.setText(R.string.daily_brush_count)
                    mChartInfoTv.setText(R.string.daily_brush_count_info)
                }
                LearnChartInfoType.BRUSH_DURATION -> {
                    mChartIv.setImageResource(R.drawable.icon_brush_duration)
                    mChartTitleTv.setText(R.string.brush_duration)
                    mChartInfoTv.setText(R.string.brush_duration_info)
                }
                LearnChartInfoType.MOVEMENT -> {
                    mChartIv.setImageResource(R.drawable.icon_movement)
                    mChartTitleTv.setText(R.string.movement)
                    mChartInfoTv.setText(R.string.movement_chart_info)
                }
                LearnChartInfoType.TIME_OF_DAY -> {
                    mChartIv.setImageResource(R.drawable.icon_brush_time_of_day)
                    mChartTitleTv.setText(R.string.brush_time_of_day)
                    mChartInfoTv.setText(R.string.time_of_day_info)
                }
                LearnChartInfoType.TEETH_COVERAGE -> {
                    mChartIv.setImageResource(R.drawable.icon_teeth_covergage)
                    mChartTitleTv.setText(R.string.teeth_coverage)
                    mChartInfoTv.setText(R.string.teeth_coverage_info)
                }
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    // Calling this after onViewCreated changes only the field, not the views that were already
    // filled.
    fun setLearnChartInfoType(learnChartInfoType: LearnChartInfoType) {
        mLearnChartInfoType = learnChartInfoType
    }
}
