/*
 * Shows a profile's brushing progress over a 12- or 24-week window in six charts and their summary
 * counters. onCreate reads the profile from the intent and configures every chart and click
 * listener. It then selects the 12-week view, which starts the first load through the presenter.
 * The results come back in onGetProfileWeeksActivityResult, which hands the same week list to one
 * construct method per chart; each one aggregates counts and per-week values, fills its text views
 * and calls its matching draw method. The window is held in three fields that move together: the
 * end week index, a DateTime for that week, and the 12/24 flag. The arrow buttons shift the window
 * by its own length, while the tab buttons change its length and keep its end week.
 */
package com.dalbero.brush.app.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import com.dalbero.brush.R
import com.dalbero.brush.app.data.protocol.LearnChartInfoType
import com.dalbero.brush.app.injection.component.DaggerAppModuleComponent
import com.dalbero.brush.app.presenter.GetWeekInfoPresenter
import com.dalbero.brush.app.presenter.view.GetWeekInfoView
import com.dalbero.brush.app.ui.fragment.ChartGenericInfoBottomSheetDialogFragment
import com.dalbero.brush.app.utils.ChartUtils
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.WeekActivityData
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.utils.DateUtils
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_progress.*
import org.joda.time.DateTime
import org.joda.time.Duration
import timber.log.Timber

/**
 * Implements GetWeekInfoView so the presenter can return the loaded week list through
 * onGetProfileWeeksActivityResult; mPresenter is injected and wired back to this view in
 * injectComponent.
 */
class ProgressActivity : BaseMvpActivity<GetWeekInfoPresenter>(), GetWeekInfoView {

    /**
     * Width of one weekly-goal bar in dp; drawWeeklyGoalBarChart and initWeeklyGoalBarChartXY
     * convert it to pixels with dipToPx.
     */
    private val WEEKLY_GOAL_BAR_WIDTH = 10f
    /**
     * Gap in dp between adjacent weekly-goal bars, so bar centres are WIDTH + SPACE = 11 dp apart.
     */
    private val WEEKLY_GOAL_BAR_SPACE = 1f
    /**
     * Offset in dp added to every weekly-goal bar's x position; this class only reads it, so the
     * first bar sits at x = 0.
     */
    private var WEEKLY_GOAL_BAR_X_PRE = 0f
    private val MAX_SCATTER_Y = 100f
    private val MAX_SCATTER_X = 360f

    /**
     * Null when the intent carries no "profile_data" extra; in that case loadData sends no request
     * and the title is built with an empty first name.
     */
    private var mProfileData: ProfileData? = null

    /**
     * Index of the last week in the displayed window, counted the same way as
     * DateUtils.currentWeekIndex. drawBtn compares against this same starting value to stop
     * forward paging.
     */
    private var mCurrentWeekIndex = DateUtils.currentWeekIndex - 1
    /**
     * Date inside the window's last week, moved by the same number of weeks as mCurrentWeekIndex.
     * It drives the date labels and is the reference day for scatter x positions.
     */
    private var mCurrentWeekTime = DateTime.now()
    // default is 12 weeks, true means 12 weeks of data, false means 24 weeks of data
    private var is12Week = true

    /**
     * The layout must be set before any synthetic view is touched. The profile must be read before
     * initView, which puts its name in the title, and setUpPaginator comes last because it starts
     * the first data load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress)

        mProfileData = intent.getParcelableExtra<ProfileData>("profile_data")

        initView()
        setUpPaginator()
    }

    /**
     * The final switchPaginator(true) both styles the 12-week tab as selected and triggers the
     * initial loadData.
     */
    private fun setUpPaginator() {
        mPaginatorOneTv.setThrottledOnClickListener {
            switchPaginator(true)
        }
        mPaginatorTwoTv.setThrottledOnClickListener {
            switchPaginator(false)
        }
        switchPaginator(true)
    }

    /**
     * Changes only the window length, not its end week. For example, with mCurrentWeekIndex 30,
     * the 12-week view loads weeks 19..30 and switching to 24 loads weeks 7..30. The selected tab
     * gets white text on the aqua background and the other gets dark text on white.
     */
    private fun switchPaginator(isOneSelected: Boolean) {
        is12Week = isOneSelected
        if (isOneSelected) {
            mPaginatorOneTv.setTextColor(resources.getColor(R.color.common_white))
            mPaginatorOneTv.setBackgroundResource(R.drawable.border_corner_all_aquablue_52)
            mPaginatorTwoTv.setTextColor(resources.getColor(R.color.dark_black))
            mPaginatorTwoTv.setBackgroundResource(R.drawable.border_corner_white_4)
        } else {
            mPaginatorOneTv.setTextColor(resources.getColor(R.color.dark_black))
            mPaginatorOneTv.setBackgroundResource(R.drawable.border_corner_white_4)
            mPaginatorTwoTv.setTextColor(resources.getColor(R.color.common_white))
            mPaginatorTwoTv.setBackgroundResource(R.drawable.border_corner_all_aquablue_52)
        }
        mDateTv.text = DateUtils.getWeekDisplay(mCurrentWeekTime, is12Week)
        loadData()
    }

    /**
     * Moves the window by its full length so consecutive pages neither overlap nor leave gaps. For
     * example, in 12-week mode with index 30 (weeks 19..30), going back sets the index to 18 and
     * loads weeks 7..18. Index and date are always shifted together so labels and data stay in the
     * same window.
     */
    private fun switchTime(isMinus: Boolean) {
        if (isMinus) {
            if (is12Week) {
                mCurrentWeekIndex -= 12
                mCurrentWeekTime = mCurrentWeekTime.minusWeeks(12)
            } else {
                mCurrentWeekIndex -= 24
                mCurrentWeekTime = mCurrentWeekTime.minusWeeks(24)
            }
        } else {
            if (is12Week) {
                mCurrentWeekIndex += 12
                mCurrentWeekTime = mCurrentWeekTime.plusWeeks(12)
            } else {
                mCurrentWeekIndex += 24
                mCurrentWeekTime = mCurrentWeekTime.plusWeeks(24)
            }
        }

        mDateTv.text = DateUtils.getWeekDisplay(mCurrentWeekTime, is12Week)
        loadData()
    }

    /**
     * Requests an inclusive range that ends at mCurrentWeekIndex and is 12 or 24 weeks long.
     * Results arrive later through onGetProfileWeeksActivityResult, which redraws every chart.
     */
    private fun loadData() {
        Timber.d("loadData: $mCurrentWeekIndex, $is12Week")
        // for 12 week data, from currentWeekIndex - 11 to currentWeekIndex
        // for 24 week data, from currentWeekIndex - 23 to currentWeekIndex
        val startWeek = if (is12Week) mCurrentWeekIndex - 11 else mCurrentWeekIndex - 23
        Timber.d("startWeek: $startWeek, endWeek: $mCurrentWeekIndex")
        // With no profile no request is made, so the charts keep whatever data they already show.
        mProfileData?.run {
            mPresenter.getProfileWeekActivityList(profileId, startWeek, mCurrentWeekIndex)
        }
    }

    /**
     * initial timedate, x y axis, style
     */
    private fun initView() {
        // set the date
        mDateTv.text = DateUtils.getWeekDisplay(mCurrentWeekTime, is12Week)

        // The left arrow is never disabled here; only the right arrow is blocked by drawBtn.
        mLeftSelectBtn.setThrottledOnClickListener {
            // previous period
            switchTime(true)
        }
        mRightSelectBtn.setThrottledOnClickListener {
            // next period
            switchTime(false)
        }

        mBackBtn.setThrottledOnClickListener {
            finish()
        }

        // Falls back to an empty name so the formatted title still renders when no profile was
        // passed.
        val firstName = mProfileData?.firstName ?: ""
        mProgressTitleTv.text = getString(R.string.profile_progress_suffix, firstName)

        // Each info icon opens the shared bottom sheet for its own chart type through viewInfo.
        mWeeklyGoalInfoIv.setThrottledOnClickListener {
            viewInfo(LearnChartInfoType.WEEKLY_GOAL_ACHIEVEMENT)
        }
        mDailyBrushCountInfoIv.setThrottledOnClickListener {
            viewInfo(LearnChartInfoType.DAILY_BRUSH_COUNT)
        }
        mBrushDurationInfoIv.setThrottledOnClickListener {
            viewInfo(LearnChartInfoType.BRUSH_DURATION)
        }
        mMovementInfoIv.setThrottledOnClickListener {
            viewInfo(LearnChartInfoType.MOVEMENT)
        }
        mBrushTimeOfDayInfoIv.setThrottledOnClickListener {
            viewInfo(LearnChartInfoType.TIME_OF_DAY)
        }
        mTeethCoverageInfoIv.setThrottledOnClickListener {
            viewInfo(LearnChartInfoType.TEETH_COVERAGE)
        }

        // init week goal bar chart
        initWeeklyGoalBarChart()

        // init brush daily count line chart
        initBrushCountLineChart()

        // init daily brush duration line chart
        initBrushDurationLineChart()

        // init teeth coverage line chart
        initTeethCoverageLineChart()

        // init time of day chart
        initTimeOfDayScatterChart()

        // init movement pie chart
        initMovementPieChart()
    }

    /**
     * The chart is display-only: drag, scale and touch are all off. Its data is supplied later by
     * drawTeethCoverageLineChart.
     */
    private fun initTeethCoverageLineChart() {
        mTeethCoverageLineChart.description.isEnabled = false
        mTeethCoverageLineChart.setPinchZoom(false)
        if (is12Week) {
            mTeethCoverageLineChart.setMaxVisibleValueCount(12)
        } else {
            mTeethCoverageLineChart.setMaxVisibleValueCount(24)
        }
        mTeethCoverageLineChart.setDrawGridBackground(false)

        // An empty no-data text keeps the chart blank before the first result, instead of showing
        // the library's default message.
        mTeethCoverageLineChart.setNoDataText("")
        // disable touch gestures
        mTeethCoverageLineChart.isDragEnabled = false
        mTeethCoverageLineChart.setScaleEnabled(false)
        mTeethCoverageLineChart.setTouchEnabled(false)

        initTeethCoverageLineChartXY()
    }

    /**
     * The x axis is hidden entirely, because week positions are shown by the separate label view
     * filled in drawLabels.
     */
    private fun initTeethCoverageLineChartXY() {
        val xAxis = mTeethCoverageLineChart.getXAxis()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(false)
        xAxis.setDrawAxisLine(false)

        val yAxis = mTeethCoverageLineChart.getAxisLeft()
        yAxis.granularity = 1f
        yAxis.axisMinimum = 0f
        yAxis.setDrawLabels(true)
        // Values are percentages from 0 to 100, so a top of 102 leaves a small margin above 100%.
        yAxis.axisMaximum = 102f
        yAxis.setTextColor(Color.parseColor("#828282"))
        yAxis.setGridColor(Color.parseColor("#979797"))
        yAxis.setDrawGridLines(true)
        yAxis.setDrawAxisLine(false)

        // The right axis mirrors the left axis range but draws nothing, so both sides scale the
        // same.
        val rightAxis = mTeethCoverageLineChart.getAxisRight()
        rightAxis.setDrawLabels(false)
        rightAxis.axisMinimum = 0f
        rightAxis.axisMaximum = 102f
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawAxisLine(false)

        mTeethCoverageLineChart.legend.isEnabled = false

        // Resources.getFont needs API 26 (O); older devices keep the default axis typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val typeface = BaseApplication.context.resources.getFont(R.font.sf_pro_text_regular)
            yAxis.typeface = typeface
        }

        // Axis labels are rounded to whole numbers, and every label except 0 gets a percent sign:
        // 0, 25%, 50% and so on.
        yAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val intValue = value.roundToInt()
                return if (intValue == 0) {
                    "$intValue"
                } else {
                    "$intValue%"
                }
            }
        }
    }

    /**
     * get every week's min daily time of day
     */
    private fun initTimeOfDayScatterChart() {
        // disable description
       mBrushTimeOfDayScatterChart.description.isEnabled = false

        // Display-only like the other line charts; drawBrushTimeScatterChart supplies the points.
        mBrushTimeOfDayScatterChart.setPinchZoom(false)
        mBrushTimeOfDayScatterChart.setDrawGridBackground(false)

        mBrushTimeOfDayScatterChart.setNoDataText("")

        mBrushTimeOfDayScatterChart.isDragEnabled = false
        mBrushTimeOfDayScatterChart.setScaleEnabled(false)
        mBrushTimeOfDayScatterChart.setTouchEnabled(false)

        initDailyTimeOfDayScatterChartXY()
    }

    /**
     * The y axis holds time of day mapped to 0..100 by constructTimeOfDayScatterChartData; the x
     * axis is the day within the window.
     */
    private fun initDailyTimeOfDayScatterChartXY() {
        val xAxis = mBrushTimeOfDayScatterChart.getXAxis()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(false)
        xAxis.setDrawAxisLine(false)

        val yAxis = mBrushTimeOfDayScatterChart.getAxisLeft()
        yAxis.granularity = 1f
        yAxis.axisMinimum = 0f
        // 100.2 rather than 100 keeps the top gridline at exactly 100 inside the range.
        yAxis.axisMaximum = 100.2f
        yAxis.setDrawLabels(true)
        yAxis.setTextColor(Color.parseColor("#828282"))
        yAxis.setGridColor(Color.parseColor("#979797"))
        yAxis.setDrawGridLines(true)
        yAxis.setDrawAxisLine(false)
        // Forcing exactly 5 labels puts them at 0, 25, 50, 75 and 100, which are the only values
        // the formatter below names.
        yAxis.setLabelCount(5, true)

        val rightAxis = mBrushTimeOfDayScatterChart.getAxisRight()
        rightAxis.setDrawLabels(false)
        rightAxis.axisMinimum = 0f
        rightAxis.axisMaximum = 100.2f
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawAxisLine(false)

        mBrushTimeOfDayScatterChart.legend.isEnabled = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val typeface = BaseApplication.context.resources.getFont(R.font.sf_pro_text_regular)
            yAxis.typeface = typeface
        }

        // The mapping puts midnight at the top and counts down, so 75 is 6 AM, 50 is noon and 25
        // is 6 PM. Any value that is not one of the five label stops shows an empty string.
        yAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val intValue = value.roundToInt()
                return when(intValue) {
                    0 -> "12 AM"
                    25 -> "6 PM"
                    50 -> "12 PM"
                    75 -> "6 AM"
                    100 -> "12 AM"
                    else -> ""
                }
            }
        }
    }

    /**
     * get every week's avg daily brush duration
     */
    private fun initBrushDurationLineChart() {
        // disable description
        mBrushDurationLineChart.description.isEnabled = false

        mBrushDurationLineChart.setPinchZoom(false)
        if (is12Week) {
            mBrushDurationLineChart.setMaxVisibleValueCount(12)
        } else {
            mBrushDurationLineChart.setMaxVisibleValueCount(24)
        }
        mBrushDurationLineChart.setDrawGridBackground(false)

        mBrushDurationLineChart.setNoDataText("")

        mBrushDurationLineChart.isDragEnabled = false
        mBrushDurationLineChart.setScaleEnabled(false)
        mBrushDurationLineChart.setTouchEnabled(false)

        initDailyBrushDurationLineChartXY()
    }

    /**
     * No fixed y maximum here; drawBrushDurationLineChart writes one derived from the data.
     */
    private fun initDailyBrushDurationLineChartXY() {
        val xAxis = mBrushDurationLineChart.getXAxis()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(false)
        xAxis.setDrawAxisLine(false)

        val yAxis = mBrushDurationLineChart.getAxisLeft()
        yAxis.granularity = 1f
        yAxis.axisMinimum = 0f
        yAxis.setDrawLabels(true)
        yAxis.setTextColor(Color.parseColor("#828282"))
        yAxis.setGridColor(Color.parseColor("#979797"))
        yAxis.setDrawGridLines(true)
        yAxis.setDrawAxisLine(false)

        val rightAxis = mBrushDurationLineChart.getAxisRight()
        rightAxis.setDrawLabels(false)
        rightAxis.axisMinimum = 0f
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawAxisLine(false)

        mBrushDurationLineChart.legend.isEnabled = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val typeface = BaseApplication.context.resources.getFont(R.font.sf_pro_text_regular)
            yAxis.typeface = typeface
        }

        // Durations are in seconds, so a label reads, for example, "120s".
        yAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return "${value.roundToInt()}s"
            }
        }
    }

    /**
     * get every week's avg daily brush frequency
     */
    private fun initBrushCountLineChart() {
        // disable description
        mDailyBrushCountLineChart.description.isEnabled = false

        mDailyBrushCountLineChart.setPinchZoom(false)
        if (is12Week) {
            mDailyBrushCountLineChart.setMaxVisibleValueCount(12)
        } else {
            mDailyBrushCountLineChart.setMaxVisibleValueCount(24)
        }
        mDailyBrushCountLineChart.setDrawGridBackground(false)

        mDailyBrushCountLineChart.setNoDataText("")

        mDailyBrushCountLineChart.isDragEnabled = false
        mDailyBrushCountLineChart.setScaleEnabled(false)
        mDailyBrushCountLineChart.setTouchEnabled(false)

        initDailyBrushCountLineChartXY()
    }

    /**
     * Y values are average sessions per day, capped at 3 by constructBrushCountLineChartData.
     */
    private fun initDailyBrushCountLineChartXY() {
        val xAxis = mDailyBrushCountLineChart.getXAxis()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(false)
        xAxis.setDrawAxisLine(false)

        val yAxis = mDailyBrushCountLineChart.getAxisLeft()
        yAxis.granularity = 1f
        yAxis.axisMinimum = 0f
        yAxis.setDrawLabels(true)
        yAxis.setTextColor(Color.parseColor("#828282"))
        yAxis.setGridColor(Color.parseColor("#979797"))
        // A top of 3.2 leaves room above the capped value of 3 so those points are not drawn on
        // the edge.
        yAxis.axisMaximum = 3.2f
        yAxis.setDrawGridLines(true)
        yAxis.setDrawAxisLine(false)

        val rightAxis = mDailyBrushCountLineChart.getAxisRight()
        rightAxis.setDrawLabels(false)
        rightAxis.axisMaximum = 3.2f
        rightAxis.axisMinimum = 0f
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawAxisLine(false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val typeface = BaseApplication.context.resources.getFont(R.font.sf_pro_text_regular)
            yAxis.typeface = typeface
        }

        mDailyBrushCountLineChart.legend.isEnabled = false
    }

    /**
     * week goal bar chart
     */
    private fun initWeeklyGoalBarChart() {
        // disable description
        mWeeklyGoalBarChart.description.isEnabled = false
        if (is12Week) {
            mWeeklyGoalBarChart.setMaxVisibleValueCount(12)
        } else {
            mWeeklyGoalBarChart.setMaxVisibleValueCount(24)
        }
        mWeeklyGoalBarChart.setPinchZoom(false)
        mWeeklyGoalBarChart.setDrawBarShadow(false)
        mWeeklyGoalBarChart.setDrawGridBackground(false)

        mWeeklyGoalBarChart.setNoDataText("")

        initWeeklyGoalBarChartXY()
    }

    /**
     * X values on this chart are pixel positions from dipToPx, not indices, so the axis bounds are
     * in pixels too.
     */
    private fun initWeeklyGoalBarChartXY() {
        val xAxis = mWeeklyGoalBarChart.getXAxis()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.setDrawLabels(false)
        xAxis.setDrawAxisLine(false)
        // Starts the axis half a bar width left of 0, so the first bar, which is centred at x = 0
        // and spans -5..5 dp, is not clipped. At density 2 this is -10 + 0.5 = -9.5, truncated to
        // -9 px.
        xAxis.axisMinimum = dipToPx(-5f).toFloat()

        val yAxis = mWeeklyGoalBarChart.getAxisLeft()
        yAxis.granularity = 1f
        yAxis.axisMinimum = 0f
        yAxis.setDrawLabels(false)
        // Every bar is drawn at 100, so each bar fills the full height; only its colour tells
        // whether the week met its goal.
        yAxis.axisMaximum = 100f
        yAxis.setDrawGridLines(false)
        yAxis.setDrawZeroLine(false)

        val rightAxis = mWeeklyGoalBarChart.getAxisRight()
        rightAxis.setDrawLabels(false)
        rightAxis.axisMaximum = 100f
        rightAxis.axisMinimum = 0f
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawAxisLine(false)

        mWeeklyGoalBarChart.legend.isEnabled = false
    }


    /**
     * movement pie chart
     */
    private fun initMovementPieChart() {
        // Configures a static ring chart: a transparent centre hole, no rotation or tap
        // highlighting, no legend and no slice labels.
        mMovementPieChart.setDrawHoleEnabled(true)
        mMovementPieChart.holeRadius = dipToPx(15f).toFloat()
        mMovementPieChart.transparentCircleRadius = dipToPx(15f).toFloat()
        mMovementPieChart.setHoleColor(Color.TRANSPARENT)
        mMovementPieChart.isRotationEnabled = false
        mMovementPieChart.isHighlightPerTapEnabled = false
        mMovementPieChart.rotationAngle = 0f
        mMovementPieChart.description.isEnabled = false
        val l = mMovementPieChart.legend
        l.isEnabled = false

        mMovementPieChart.setDrawEntryLabels(false)
        // Percent mode is off because constructPieChartData already passes values scaled to
        // percentages.
        mMovementPieChart.setUsePercentValues(false)
        mMovementPieChart.setTransparentCircleColor(Color.WHITE)
        mMovementPieChart.setTransparentCircleAlpha(255)
    }

    /**
     * Places each session at x = daysForWeek minus the whole days between its date and
     * mCurrentWeekTime, comparing both at start of day. For example, in 12-week mode (84 days), a
     * session 3 days before the reference date lands at x = 81 and one on that same day at 84; y
     * is the mapped time of day.
     */
    private fun drawBrushTimeScatterChart(valueList: List<Pair<String, Float>>) {
        val values1 = ArrayList<Entry>()
        val daysForWeek = if (is12Week) 12 * 7 else 24 * 7
        Timber.d("currentTime: ${FormatterUtils.getMonthDayShortFormatterForZoneId().print(mCurrentWeekTime)}")
        // Sets the x maximum one day past the window so points at x = daysForWeek are not drawn on
        // the edge.
        mBrushTimeOfDayScatterChart.xAxis.mAxisMaximum = daysForWeek + 1f
        valueList.forEach {
            val avgTimeOfDay = it.second
            val currentDate = DateTime(it.first)
            val differ = Duration(currentDate.withTimeAtStartOfDay(), mCurrentWeekTime.withTimeAtStartOfDay())
            val tempDate = FormatterUtils.getMonthDayShortFormatterForZoneId().print(currentDate)
            Timber.d("dateTime: $tempDate" + "days: ${differ.standardDays}, x: ${daysForWeek - differ.standardDays}")
            values1.add(Entry(daysForWeek - differ.standardDays.toFloat(), avgTimeOfDay))
        }
        // The chart library expects entries in ascending x order, and sessions arrive in list
        // order, so they are sorted here.
        values1.sortBy { it.x }
        val set1 = ScatterDataSet(values1, "DS 1")
        set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE)
        set1.scatterShapeSize = 8f
        set1.color = Color.parseColor("#ADDE5C")
        set1.setDrawValues(false)

        // add x-axis fill empty space
        val value2 = ArrayList<Entry>()
        // Two transparent squares at x = 0 and x = daysForWeek stretch the x range to the whole
        // window, even when sessions cover only part of it or there are none.
        value2.add(Entry(daysForWeek.toFloat(), 2f))
        value2.add(Entry(0f, 2f))
        val set2 = ScatterDataSet(value2, "DS 2")
        set2.setScatterShape(ScatterChart.ScatterShape.SQUARE)
        set2.scatterShapeSize = 8f
        set2.color = Color.TRANSPARENT
        set2.setDrawValues(false)

        val dataSet = ArrayList<IScatterDataSet>()
        dataSet.add(set1)
        dataSet.add(set2)

        val data = ScatterData(dataSet)
        mBrushTimeOfDayScatterChart.data = data
        mBrushTimeOfDayScatterChart.invalidate()
    }

    /**
     * Each list index becomes one point, so the first week in the result is x = 0.
     */
    private fun drawTeethCoverageLineChart(valueList: List<Float>) {
        val values = ArrayList<Entry>()
        val colorList = mutableListOf<Int>()

        valueList.forEachIndexed { index, value ->
            values.add(Entry(index.toFloat(), value))
            // The 85 and 60 thresholds are the 0.85 and 0.60 per-session cutoffs from
            // constructTeethCoverageLineChartData, scaled to percent. One circle colour is added
            // per point, so circleColors lines up with the entries.
            if (value >= 85f) {
                colorList.add(Color.parseColor("#ADDE5C"))
            } else if (value >= 60f) {
                colorList.add(Color.parseColor("#ffb03e"))
            } else {
                colorList.add(Color.parseColor("#FB8A8A"))
            }
        }

        val set = LineDataSet(values, "DataSet 1")
        set.setDrawIcons(false)
        set.color = Color.parseColor("#98d555")
        set.circleColors = colorList
        set.lineWidth = 1f
        set.circleRadius = 2f
        set.setDrawCircleHole(false)
        set.setDrawFilled(true)
        set.fillColor = Color.parseColor("#98d555")
        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(set)

        val data = LineData(dataSets)
        mTeethCoverageLineChart.data = data
        mTeethCoverageLineChart.invalidate()
    }

    /**
     * maxY tracks the largest raw value, even though plotted values above 180 are drawn at 180.
     * For example, [90, 200] plots 90 and 180, and maxY ends at 200 before the +2 below.
     */
    private fun drawBrushDurationLineChart(valueList: List<Float>) {
        var maxY = 0f
        val values = ArrayList<Entry>()
        val colorList = mutableListOf<Int>()

        valueList.forEachIndexed { index, value ->
            maxY = max(maxY, value)
            if (value > 180f) {
                values.add(Entry(index.toFloat(), 180f))
            } else {
                values.add(Entry(index.toFloat(), value))
            }
            // Sessions averaging at least 120 seconds get the green circle; lower ones get orange.
            if (value >= 120f) {
                colorList.add(Color.parseColor("#ADDE5C"))
            } else if (value < 120f) {
                colorList.add(Color.parseColor("#ffb03e"))
            }
        }

        val set = LineDataSet(values, "DataSet 1")
        set.setDrawIcons(false)
        set.color = Color.parseColor("#324643")
        set.circleColors = colorList
        set.lineWidth = 1f
        set.circleRadius = 3f
        set.setDrawCircleHole(false)

        // invisible point at 120, only used when there is no duration data
        val values2 = ArrayList<Entry>()
        values2.add(Entry(0f, 120f))
        val set2 = LineDataSet(values2, "DS 2")
        set2.color = Color.TRANSPARENT
        set2.setCircleColor(Color.TRANSPARENT)
        set2.setDrawCircleHole(false)
        set2.setDrawValues(false)

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(set)
        // maxY stays 0 only when every value is 0 or less (or the list is empty), and only then is
        // the transparent point added.
        if (maxY == 0f) {
            dataSets.add(set2)
        }

        val data = LineData(dataSets)

        // Both axes get the same top, set 2 above the largest raw value, for example 202 for a
        // maximum of 200.
        maxY += 2
        mBrushDurationLineChart.getAxis(YAxis.AxisDependency.LEFT).mAxisMaximum = maxY
        mBrushDurationLineChart.getAxis(YAxis.AxisDependency.RIGHT).mAxisMaximum = maxY

        mBrushDurationLineChart.data = data
        mBrushDurationLineChart.invalidate()
    }

    /**
     * Each week's average sessions per day is coloured green from 2, orange from 1 and red below
     * 1.
     */
    private fun drawBrushCountLineChart(valueList: List<Float>) {
        val values = ArrayList<Entry>()
        val colorList = mutableListOf<Int>()

        valueList.forEachIndexed { index, value ->
            values.add(Entry(index.toFloat(), value))
            if (value >= 2.0f) {
                colorList.add(Color.parseColor("#ADDE5C"))
            } else if (value >= 1.0f) {
                colorList.add(Color.parseColor("#ffb03e"))
            } else {
                colorList.add(Color.parseColor("#FB8A8A"))
            }
        }

        val set = LineDataSet(values, "DataSet 1")
        set.setDrawIcons(false)
        set.color = Color.parseColor("#324643")
        set.circleColors = colorList
        set.lineWidth = 1f
        set.circleRadius = 3f
        set.setDrawCircleHole(false)

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(set)

        val data = LineData(dataSets)
        mDailyBrushCountLineChart.data = data
        mDailyBrushCountLineChart.invalidate()
    }

    /**
     * Bar centres are WEEKLY_GOAL_BAR_X_PRE + index * 11 dp, converted to px. For example, index 3
     * is 33 dp, which is 66 px at density 2. Weeks with flag 1 go into the green set and all
     * others into the red set, so the two sets interleave along one axis.
     */
    private fun drawWeeklyGoalBarChart(weekGoalList: List<Int>) {
        val values1 = ArrayList<BarEntry>()
        val values2 = ArrayList<BarEntry>()
        var currentX = 0f
        weekGoalList.forEachIndexed { index, flag ->
            val currentDataX = WEEKLY_GOAL_BAR_X_PRE + index * (WEEKLY_GOAL_BAR_SPACE + WEEKLY_GOAL_BAR_WIDTH)
            currentX = max(currentX, currentDataX)
            if (flag == 1) {
                // green
                values1.add(BarEntry(dipToPx(currentDataX).toFloat(), 100f))
            } else {
                values2.add(BarEntry(dipToPx(currentDataX).toFloat(), 100f))
            }
        }
        // set the x axis max
        mWeeklyGoalBarChart.xAxis.axisMaximum = dipToPx(currentX + WEEKLY_GOAL_BAR_WIDTH / 2).toFloat()

        val set1 = BarDataSet(values1, "green")
        val set2 = BarDataSet(values2, "red")
        set1.color = Color.parseColor("#ADDE5C")
        set2.color = Color.parseColor("#FB8A8A")
        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set1)
        dataSets.add(set2)

        val data = BarData(dataSets)
        mWeeklyGoalBarChart.data = data
        mWeeklyGoalBarChart.barData.setDrawValues(false)
        // Bar width is converted with the same dipToPx as the x positions, so a width of 10 dp
        // fits inside the 11 dp step and leaves a 1 dp gap.
        mWeeklyGoalBarChart.barData.barWidth = dipToPx(WEEKLY_GOAL_BAR_WIDTH).toFloat()
        mWeeklyGoalBarChart.setTouchEnabled(false)
        mWeeklyGoalBarChart.invalidate()
    }

    /**
     * Slices are added in a fixed order, blue, yellow, green, and the colours list follows that
     * same order. The caller therefore maps vertical to blue, horizontal to yellow and circular to
     * green.
     */
    private fun drawPieChart(bluePercent: Float, yellowPercent: Float, greenPercent: Float) {
        val entries = ArrayList<PieEntry>()
        entries.add(PieEntry(bluePercent, "blue"))
        entries.add(PieEntry(yellowPercent, "yellow"))
        entries.add(PieEntry(greenPercent, "green"))

        val dataSet = PieDataSet(entries, "Election Results")
        dataSet.setDrawValues(false)

        dataSet.setDrawIcons(false)

        val colors = ArrayList<Int>()

        colors.add(Color.parseColor("#12B8ED"))
        colors.add(Color.parseColor("#FFB03E"))
        colors.add(Color.parseColor("#82C431"))

        dataSet.colors = colors

        val data = PieData(dataSet)

        mMovementPieChart.data = data

        // undo all highlights
        mMovementPieChart.highlightValues(null)

        mMovementPieChart.invalidate()
    }
    
    /**
     * Refreshes the axis caption views from the current window end and length. The weekly-goal
     * chart gets a first/second text pair, and the other four chart label views each receive the
     * window parameters.
     */
    private fun drawLabels() {
        val firstIndexSecondText = DateUtils.getWeekDisplayPair(mCurrentWeekTime, is12Week)
        mWeeklyGoalFirstLabelTv.text = firstIndexSecondText.first
        mWeeklyGoalSecondLabelTv.text = firstIndexSecondText.second

        mDailyBrushCountChartLabel.setLabels(is12Week, mCurrentWeekTime)
        mDailyBrushCountChartLabel.setIsShowBaseLine(false)
        mBrushDurationChartLabel.setLabels(is12Week, mCurrentWeekTime)
        mBrushDurationChartLabel.setIsShowBaseLine(false)
        mBrushTimeOfDayChartLabel.setLabels(is12Week, mCurrentWeekTime)
        mBrushTimeOfDayChartLabel.setIsShowBaseLine(false)
        mTeethCoverageChartLabel.setLabels(is12Week, mCurrentWeekTime)
        mTeethCoverageChartLabel.setIsShowBaseLine(false)
    }

    /**
     * Creates a new bottom sheet on each tap and shows it under a fixed tag.
     */
    private fun viewInfo(learnChartInfoType: LearnChartInfoType) {
        val dialogFragment = ChartGenericInfoBottomSheetDialogFragment.newInstance()
        dialogFragment.setLearnChartInfoType(learnChartInfoType)
        dialogFragment.show(supportFragmentManager, "ChartGenericInfoBottomSheetDialogFragment")
    }

    /**
     * Converts dp to px and adds 0.5 before truncation, which rounds positive values to the
     * nearest pixel. For example, 15 dp at density 2.75 is 41.25 + 0.5, giving 41 px. Negative
     * inputs truncate toward zero instead.
     */
    private fun dipToPx(dpValue: Float): Int {
        val scale = this.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    @SuppressLint("SetTextI18n")
    override fun onGetProfileWeeksActivityResult(weekDatas: List<WeekActivityData>) {
        drawBtn()
        drawLabels()

        constructWeekGoalBarChartData(weekDatas)
        constructBrushCountLineChartData(weekDatas)
        constructBrushDurationLineChartData(weekDatas)
        constructPieChartData(weekDatas)
        constructTimeOfDayScatterChartData(weekDatas)
        constructTeethCoverageLineChartData(weekDatas)
    }

    /**
     * Dims (alpha 30) and disables the right arrow once the window ends at or after the starting
     * end week, so paging cannot go into future weeks.
     */
    private fun drawBtn() {
        // no paging past the current week
        if (mCurrentWeekIndex >= DateUtils.currentWeekIndex - 1) {
            mRightSelectBtn.imageAlpha = 30
            mRightSelectBtn.isEnabled = false
        } else {
            mRightSelectBtn.imageAlpha = 255
            mRightSelectBtn.isEnabled = true
        }
    }
    
    // ---------------------------------- Construct Profile Single Week Activity List ---------------------------------- //

    private fun constructTimeOfDayScatterChartData(weekDatas: List<WeekActivityData>) {
        val valueList = mutableListOf<Pair<String, Float>>()
        weekDatas.forEach {
            // A week with no activity list contributes no points.
            if (it.activityList == null) {
                return@forEach
            }

            // map the time of day (0h-24h) to 100-0
            it.activityList?.forEach {
                val currentTime = it.createTime
                val localData = DateTime(currentTime)
                // Maps the time of day so that midnight is 100 and the value falls as the day goes
                // on. For example, 18:30 gives 100 - 18*100/24 - 30*100/1440 = 100 - 75 - 2.08 ≈
                // 22.92.
                val minValue = 100.0 - localData.hourOfDay %24 * 100.0 / 24 - localData.minuteOfHour % 60 * 100.0 / 1440
                // Keeps the raw createTime string so drawBrushTimeScatterChart can work out the
                // session's day.
                valueList.add(Pair(it.createTime, minValue.toFloat()))
            }
        }
        drawBrushTimeScatterChart(valueList)
    }
    
    /**
     * Produces one value per week: the average quadrantScore of its sessions times 100, or 0 for a
     * week without sessions. For example, scores 0.9 and 0.7 average to 80. Every session in the
     * window is also counted as good (from 0.85), fair (from 0.60) or bad.
     */
    private fun constructTeethCoverageLineChartData(weekDatas: List<WeekActivityData>) {
        var goodEventCount = 0
        var fairEventCount = 0
        var badEventCount = 0

        val valueList = mutableListOf<Float>()
        weekDatas.forEach {
            var totalQuadrant = 0.0
            it.activityList?.forEach {
                totalQuadrant += it.quadrantScore
                if (it.quadrantScore >= 0.85) {
                    goodEventCount++
                } else if (it.quadrantScore >= 0.60) {
                    fairEventCount++
                } else {
                    badEventCount++
                }
            }
            val activitySize = it.activityList?.size ?: 0
            if (activitySize == 0) {
                valueList.add(0f)
            } else {
                valueList.add((totalQuadrant * 100 / activitySize).toFloat())
            }
        }
        mCoverageGoodLabelTv.text = ChartUtils.getEventDisplay(goodEventCount)
        mCoverageFairLabelTv.text = ChartUtils.getEventDisplay(fairEventCount)
        mCoverageBadLabelTv.text = ChartUtils.getEventDisplay(badEventCount)

        mCoverageGoodTv.text = "$goodEventCount"
        mCoverageFairTv.text = "$fairEventCount"
        mCoverageBadTv.text = "$badEventCount"

        drawTeethCoverageLineChart(valueList)
    }

    /**
     * Produces one value per week: the mean session duration in seconds, or 0 for a week without
     * sessions. For example, sessions of 100 and 140 give 120. It also counts sessions at or above
     * 120 seconds against those below, and takes an overall average across all sessions in the
     * window.
     */
    private fun constructBrushDurationLineChartData(weekDatas: List<WeekActivityData>) {
        var moreThan120Count = 0
        var lessThan120Count = 0
        val valueList = mutableListOf<Float>()
        var totalDuration = 0

        var totalSessionCount = 0

        weekDatas.forEach {
            var currentTotalDuration = 0
            it.activityList?.forEach {
                currentTotalDuration += it.duration
                totalDuration += it.duration
                if (it.duration >= 120) {
                    moreThan120Count++
                } else {
                    lessThan120Count++
                }
                totalSessionCount++
            }

            val activitySize = it.activityList?.size ?: 0
            if (activitySize == 0) {
                valueList.add(0f)
            } else {
                valueList.add((currentTotalDuration.toDouble() / activitySize).toFloat())
            }
        }

        mMoreThan120LabelTv.text = ChartUtils.getEventDisplay(moreThan120Count)
        mLessThan120LabelTv.text = ChartUtils.getEventDisplay(lessThan120Count)

        mMoreThan120Tv.text = "$moreThan120Count"
        mLessThan120Tv.text = "$lessThan120Count"

        // Guards the overall average against division by zero when the window has no sessions.
        if (totalSessionCount == 0) {
            mAvgDurationTv.text = "0"
        } else {
            mAvgDurationTv.text = "${(totalDuration.toDouble() / totalSessionCount).roundToInt()}"
        }
        drawBrushDurationLineChart(valueList)
    }

    /**
     * Produces one value per week: its session count divided by 7, so 14 sessions give 2.0. Counts
     * above 21 are capped at 3, which equals 21/7, so the curve has no jump at the cap.
     */
    private fun constructBrushCountLineChartData(weekDatas: List<WeekActivityData>) {
        var twoTimesADayCount = 0
        var oneDayCount = 0
        var zeroDayCount = 0
        val valueList = mutableListOf<Float>()

        // Groups every session in the window by its calendar day (start of day in the default
        // zone), so the per-day counts below ignore week boundaries.
        val eachDayList = HashMap<DateTime, MutableList<BrushActivity>>()
        weekDatas.forEach {
            it.activityList?.forEach {
                val currentDay = DateTime(it.createTime).withTimeAtStartOfDay()
                if (!eachDayList.containsKey(currentDay)) {
                    eachDayList[currentDay] = mutableListOf()
                }
                eachDayList[currentDay]!!.add(it)
            }

            val activitySize = it.activityList?.size ?: 0
            if (activitySize == 0) {
                valueList.add(0f)
            } else {
                if (activitySize > 21) {
                    valueList.add(3f)
                } else {
                    valueList.add((activitySize.toDouble() / 7).toFloat())
                }
            }
        }

        // calculate times a day
        eachDayList.forEach {
            if (it.value.size >= 2) {
                twoTimesADayCount++
            } else if(it.value.size == 1) {
                oneDayCount++
            }
        }
        // Days with no sessions are the window's day count (84 or 168) minus the days that had one
        // or more sessions.
        zeroDayCount = (if (is12Week) 12 * 7 else 24 * 7) - twoTimesADayCount - oneDayCount

        mTwoDaysTv.text = ChartUtils.getDayDisplay(twoTimesADayCount)
        mOneDayTv.text = ChartUtils.getDayDisplay(oneDayCount)
        mZeroDaysTv.text = ChartUtils.getDayDisplay(zeroDayCount)

        mTwoTimesDayTv.text = "$twoTimesADayCount"
        mOneTimeDayTv.text = "$oneDayCount"
        mZeroTimesTv.text = "$zeroDayCount"

        drawBrushCountLineChart(valueList)
    }

    /**
     * Turns each week's meetGoal into a 1/0 flag for the bar chart and tallies met and unmet
     * weeks.
     */
    private fun constructWeekGoalBarChartData(weekDatas: List<WeekActivityData>) {
        var metGoalCount = 0
        var unmetGoalCount = 0
        val weekFlagList = mutableListOf<Int>()
        weekDatas.forEach {
            if (it.meetGoal) {
                metGoalCount++
                weekFlagList.add(1)
            } else {
                unmetGoalCount++
                weekFlagList.add(0)
            }
        }
        mMetGoalCountTv.text = "$metGoalCount"
        mUnmetGoalCountTv.text = "$unmetGoalCount"
        mMetGoalTv.text = ChartUtils.getWeekDisplay(metGoalCount)
        mUnMetGoalTv.text = ChartUtils.getWeekDisplay(unmetGoalCount)

        drawWeeklyGoalBarChart(weekFlagList)
    }

    /**
     * Averages the circular, horizontal and vertical values over all sessions in the window and
     * scales them by 100. For example, circular values 0.5 and 0.7 over 2 sessions give 60%.
     */
    private fun constructPieChartData(weekDatas: List<WeekActivityData>) {
        var verticalPercent = 0.0
        var circularPercent = 0.0
        var horizontalPercent = 0.0
        var activitySessionCount = 0
        weekDatas.forEach {
            it.activityList?.forEach {
                circularPercent += it.circular
                horizontalPercent += it.horizontal
                verticalPercent += it.vertical
                activitySessionCount++
            }
        }
        // With no sessions, all three texts show "N/A" and the pie is given three zero slices, so
        // no division by zero occurs.
        if (activitySessionCount == 0) {
            mCircularTv.text = "N/A"
            mHorizontalTv.text = "N/A"
            mVerticalTv.text = "N/A"
            drawPieChart(0f, 0f, 0f)
        } else {
            val verticalRatio = verticalPercent * 100 / activitySessionCount
            val circularRatio = circularPercent * 100 / activitySessionCount
            val horizontalRatio = horizontalPercent * 100 / activitySessionCount

            mCircularTv.text = "${circularRatio.roundToInt()}%"
            mHorizontalTv.text = "${horizontalRatio.roundToInt()}%"
            mVerticalTv.text = "${verticalRatio.roundToInt()}%"

            // The argument order matters: vertical fills the blue slice, horizontal the yellow and
            // circular the green.
            drawPieChart(verticalRatio.toFloat(), horizontalRatio.toFloat(), circularRatio.toFloat())
        }
    }

    /**
     * Builds the Dagger component from the activity component plus a new HardwareRestModule and
     * injects this activity. It then sets the presenter's mView, so the presenter can deliver
     * results back to this activity.
     */
    override fun injectComponent() {
        DaggerAppModuleComponent.builder()
            .activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .build()
            .inject(this)
        // Without this assignment the presenter has no view to call back, and results would not
        // reach onGetProfileWeeksActivityResult.
        mPresenter.mView = this
    }
}
