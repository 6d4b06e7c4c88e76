/*
 * Shows one brushing profile's home screen: the profile header, a tracker device card, a week
 * summary with goal progress, a two-page chart pager, the week's brush list, tips and a six-axis
 * score radar. The profile, an optional sensor and one week of activity arrive as intent extras.
 * onCreate picks the theme from the sensor style, then initView wires the views and either draws
 * the passed week or asks the presenter for the current one. Presenter results come back through
 * the HomeProfileDetailView callbacks, which replace mWeekActivityData and rerun setUpWeekSummary
 * to redraw the summary, charts and list. onResume re-reads the profile and sensor from
 * GlobalCache, and results that change the tracker or its style restart the activity with fresh
 * extras.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.aigestudio.wheelpicker.WheelPicker
import com.dalbero.brush.R
import com.dalbero.brush.app.common.AppConstants
import com.dalbero.brush.app.data.protocol.BarEntryData
import com.dalbero.brush.app.data.protocol.BrushBarChartData
import com.dalbero.brush.app.data.protocol.ChartData
import com.dalbero.brush.app.data.protocol.CombinedChartData
import com.dalbero.brush.app.injection.component.DaggerAppModuleComponent
import com.dalbero.brush.app.presenter.HomeProfileDetailPresenter
import com.dalbero.brush.app.presenter.view.HomeProfileDetailView
import com.dalbero.brush.app.ui.adapter.BrushActivityAdapter
import com.dalbero.brush.app.ui.adapter.ChartPagerAdapter
import com.dalbero.brush.app.ui.adapter.ProTipsAdapter
import com.dalbero.brush.app.ui.fragment.AddRecordBottomSheetDialogFragment
import com.dalbero.brush.app.ui.fragment.LearnScoringMetricsBottomSheetDialogFragment
import com.dalbero.brush.app.ui.fragment.ManageGoalBottomSheetDialogFragment
import com.dalbero.brush.app.ui.fragment.ProTipsBottomSheetDialogFragment
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.ProfileGoal
import com.dalbero.brush.base.data.protocol.ProfileTips
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.data.protocol.ToothBrushType
import com.dalbero.brush.base.data.protocol.WeekActivityData
import com.dalbero.brush.base.ext.getBatteryDisplay
import com.dalbero.brush.base.ext.getAveDuration
import com.dalbero.brush.base.ext.getDisplayName
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ext.loadTrackerBgImage
import com.dalbero.brush.base.ext.loadTrackerStyle
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.CommonUtils
import com.dalbero.brush.base.utils.DateUtils
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.base.utils.TempUtils
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.ui.activity.ProfileDetailActivity
import com.dalbero.brush.hardware.ui.activity.SetUpTagActivity
import com.dalbero.brush.hardware.ui.activity.TrackerDetailActivity
import com.dalbero.brush.provider.cache.GlobalCache
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet
import kotlinx.android.synthetic.main.activity_home_profile.*
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * The activity also listens for three events. Saved goals and added records lead to presenter
 * calls, whose results return through the view callbacks near the end of the class. A mark-away
 * tap from the chart pager opens the month view instead.
 */
class HomeProfileActivity : BaseMvpActivity<HomeProfileDetailPresenter>(), HomeProfileDetailView, ManageGoalBottomSheetDialogFragment.OnSaveGoalListener, ChartPagerAdapter.OnMarkAwayListener, AddRecordBottomSheetDialogFragment.OnAddRecordListener {

    /**
     * This is false only while the week passed in the intent is not the current week. The next
     * week result then also replaces mCurrentWeekActivityData and sets this back to true.
     */
    private var isCurrentWeekData = true

    /**
     * Both fields are replaced from GlobalCache in onResume and become null there if the cache
     * holds no match. Many handlers below dereference mProfileData with !!.
     */
    var mProfileData: ProfileData? = null
    var mSensorData: SensorData? = null

    /**
     * These adapters are created in setUpRecyclerView and setUpViewPager during initView. Anything
     * that draws the week or the profile must run after those calls.
     */
    private lateinit var mProTipsAdapter: ProTipsAdapter
    private lateinit var mBrushActivityAdapter: BrushActivityAdapter
    private lateinit var mChartPagerAdapter: ChartPagerAdapter


    /**
     * This is the week being shown, and it moves with the last/next buttons.
     * mCurrentWeekActivityData stays the present week; it is the baseline for the week-offset
     * title and the source of the goal editor's data.
     */
    private var mWeekActivityData: WeekActivityData? = null
    private var mCurrentWeekActivityData: WeekActivityData? = null
    /**
     * Buzzer choices stored as (seconds, label). Index 0 is (3600, off), followed by 30 to 300
     * seconds in steps of 10 at indexes 1 to 28. showTimerPicker relies on this layout to map a
     * stored timer to a wheel row.
     */
    private lateinit var timerList: MutableList<Pair<Int, String>>

    /**
     * Chart geometry is in dp and is converted with dipToPx when entries are built. Scatter
     * columns sit 45 dp apart starting at 59 dp, one column per weekday.
     */
    private val SCATTER_X_INTERVAL = 45F
    private val SCATTER_Y_INTERVAL = 15F
    private val SCATTER_X_PRE = 59F
    /**
     * These are the dot diameters of the two scatter sets. They also serve as insets, so a dot's y
     * stays between the inset and BAR_Y minus the inset.
     */
    private val SCATTER_Y_GREEN = 13F
    private val SCATTER_Y_YELLOW = 11F
    private val COMBINED_BAR_X_PRE = 59F
    /**
     * Full plot height in dp. Away days are drawn at this height, and a duration equal to the
     * scale limit reaches it.
     */
    private val BAR_Y = 143F
    /**
     * Clamp range for a dot's y: 13 to 130 dp for green and 11 to 132 dp for yellow.
     */
    private val MAX_SCATTER_Y_GREEN = BAR_Y - SCATTER_Y_GREEN
    private val MAX_SCATTER_Y_YELLOW = BAR_Y - SCATTER_Y_YELLOW
    private val MIN_SCATTER_Y_GREEN = SCATTER_Y_GREEN
    private val MIN_SCATTER_Y_YELLOW = SCATTER_Y_YELLOW
    /**
     * Each day has a day bar, a 2 dp gap, a night bar, then a 15 dp gap before the next day. With
     * 14 dp bars one day spans 45 dp, which matches SCATTER_X_INTERVAL. For example, day 0 has
     * bars at 50 and 66, and day 1 has bars at 95 and 111.
     */
    private val BAR_X_PRE = 50F
    private val BAR_X_INTERVAL_SMALL = 2F
    private val BAR_X_INTERVAL_LARGE = 15F
    private val BAR_Y_INTERVAL = 1F
    private val BAR_WIDTH = 14F

    // x positions of the day and night bars for each day of the week
    private val mBarChartIndexList = listOf(
        BAR_X_PRE,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL + BAR_WIDTH,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL + BAR_WIDTH * 2 + BAR_X_INTERVAL_LARGE,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL * 2 + BAR_WIDTH * 3 + BAR_X_INTERVAL_LARGE,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL * 2 + BAR_WIDTH * 4 + BAR_X_INTERVAL_LARGE * 2,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL * 3 + BAR_WIDTH * 5 + BAR_X_INTERVAL_LARGE * 2,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL * 3 + BAR_WIDTH * 6 + BAR_X_INTERVAL_LARGE * 3,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL * 4 + BAR_WIDTH * 7 + BAR_X_INTERVAL_LARGE * 3,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL * 4 + BAR_WIDTH * 8 + BAR_X_INTERVAL_LARGE * 4,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL * 5 + BAR_WIDTH * 9 + BAR_X_INTERVAL_LARGE * 4,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL * 5 + BAR_WIDTH * 10 + BAR_X_INTERVAL_LARGE * 5,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL * 6 + BAR_WIDTH * 11 + BAR_X_INTERVAL_LARGE * 5,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL * 6 + BAR_WIDTH * 12 + BAR_X_INTERVAL_LARGE * 6,
        BAR_X_PRE + BAR_X_INTERVAL_SMALL * 7 + BAR_WIDTH * 13 + BAR_X_INTERVAL_LARGE * 6
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sensor must be read before setThemeStyle, and the theme must be set before
        // setContentView. The theme depends on the sensor's style and applies only to views
        // inflated after it is set.
        if (intent.hasExtra("sensor_data")) {
            mSensorData = intent.getParcelableExtra("sensor_data")
        }
        setThemeStyle()
        setContentView(R.layout.activity_home_profile)
        initView()
    }



    private fun initView() {
        // profile_data is needed in practice, because later code dereferences mProfileData with
        // !!, for example in the week reload below and in showAddRecord.
        mProfileData = intent.getParcelableExtra("profile_data")
        mCurrentWeekActivityData = intent.getParcelableExtra("week_activity_data")
        mWeekActivityData = mCurrentWeekActivityData
        timerList = mutableListOf()

        val secText = getString(R.string.sec)
        // This loop adds 28 entries from 30 to 300 seconds. The off entry is then inserted at
        // position 0, which shifts them to indexes 1 to 28.
        for (i in 30..300 step 10) {
            timerList.add(Pair(i, "$i $secText"))
        }

        timerList.add(0, Pair(3600, getString(R.string.off)))

        mBackBtn.setThrottledOnClickListener {
            finish()
        }

        mProfileIconIv.setThrottledOnClickListener {
            editProfile()
        }

        // The adapters are created here, before setUpWeekSummary or onResume draw into them.
        setUpRadarChartBg()
        setUpRecyclerView()
        initRadarChart()

        setUpViewPager()

        // If the passed week is not the current week index, the current week is fetched first.
        // onGetProfileWeekActivityResult then stores it as both the shown week and the current
        // week, and draws it. A null passed week takes the else branch and draws the empty
        // defaults.
        if (mCurrentWeekActivityData != null && DateUtils.currentWeekIndex != mCurrentWeekActivityData!!.weekIndex) {
            Timber.d("current index is not same as the data parsing in, load latest week data")
            isCurrentWeekData = false
            mPresenter.getProfileWeekActivityList(listOf(mProfileData!!.profileId), DateUtils.currentWeekIndex)
        } else {
            Timber.d("current index is same as the data parsing in, setup weekview")
            setUpWeekSummary()
        }


        setUpShare()

        setUpAddRecord()

        setUpProgressView()
    }


    private fun setUpProgressView() {
        mProgressInfoContainer.setThrottledOnClickListener {
            val intent = Intent(this@HomeProfileActivity, ProgressActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("profile_data", mProfileData)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        // The first name is empty when the profile is missing.
        mProgressTitleTv.text = getString(R.string.profile_progress_suffix, mProfileData?.firstName ?: "")
    }

    /**
     * The two paginator tabs jump to pages 0 and 1. The page listener restyles the tabs on every
     * page change, and setupBackground(0) styles the initial state before any swipe.
     */
    private fun setUpViewPager() {
        mPaginatorOneTv.setThrottledOnClickListener {
            mChartPager.setCurrentItem(0, true)
        }

        mPaginatorTwoTv.setThrottledOnClickListener {
            mChartPager.setCurrentItem(1, true)
        }




        mChartPagerAdapter = ChartPagerAdapter(this@HomeProfileActivity)
        mChartPager.adapter = mChartPagerAdapter

        mChartPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setupBackground(position)
            }
        })
        setupBackground(0)

        mChartPagerAdapter.setOnMarkAwayListener(this)
    }

    /**
     * Only positions 0 and 1 are handled; any other position leaves the tab styling unchanged. The
     * selected tab gets the white border and aqua text, and the other tab gets grey.
     */
    private fun setupBackground(position: Int) {

        if (position == 0) {
            mPaginatorOneTv.setBackgroundResource(R.drawable.border_corner_white_4)
            mPaginatorOneTv.setTextColor(resources.getColor(R.color.aqua_blue))
            mPaginatorTwoTv.setBackgroundResource(R.drawable.border_corner_grey_4)
            mPaginatorTwoTv.setTextColor(resources.getColor(R.color.grey_82))
        } else if (position == 1) {
            mPaginatorTwoTv.setBackgroundResource(R.drawable.border_corner_white_4)
            mPaginatorTwoTv.setTextColor(resources.getColor(R.color.aqua_blue))
            mPaginatorOneTv.setBackgroundResource(R.drawable.border_corner_grey_4)
            mPaginatorOneTv.setTextColor(resources.getColor(R.color.grey_82))
        }
    }

    /**
     * Builds both pages from mWeekActivityData. The first page is the combined scatter and
     * grey-bar chart, using the goal's average duration (120 without a goal). The second is the
     * day/night bar chart. setUpWeekSummary calls this each time the shown week or its goal
     * changes.
     */
    private fun drawChartPager() {
        val generateScatterData = generateScatterData()
        val generateBarData = generateBarData()
        val chartData = CombinedChartData(generateScatterData, generateBarData, mWeekActivityData?.goal?.avgDuration ?: 120)


        val barChartEntryData = constructBarChartEntry()
        mChartPagerAdapter.setData(ChartData(chartData, barChartEntryData))
    }




    /**
     * A null or empty activity list gives a chart with only away-day bars; otherwise day and night
     * bars are built.
     */
    private fun constructBarChartEntry(): BarEntryData {
        // check valid week
        return if (mWeekActivityData?.activityList.isNullOrEmpty()) {
            constructEmptyBarChartEntry()
        } else {
            constructValueBarChartEntry()
        }
    }

    private fun constructEmptyBarChartEntry(): BarEntryData {
        val yVals1 = mutableListOf<BarEntry>()

        // vacations holds one character per day, indexed from the week's first day. A non-empty
        // string needs at least seven characters. A day whose character has a numeric value other
        // than 0, such as '1', gets grey full-height bars in both its day slot and its night slot.
        if (mWeekActivityData?.vacations.isNullOrEmpty()) {
            // nothing, show grey only.
        } else {
            Timber.d("vacations: ${mWeekActivityData?.vacations}")
            for (i in 0 until 7) {
                if (Character.getNumericValue(mWeekActivityData!!.vacations!![i]) != 0) {
                    val index1 = mBarChartIndexList[i * 2]
                    val index2 = mBarChartIndexList[i * 2 + 1]
                    Timber.d("vacations: mark away, show grey: $index1, $index2")
                    yVals1.add(BarEntry(dipToPx(index1).toFloat(), dipToPx(BAR_Y).toFloat()))
                    yVals1.add(BarEntry(dipToPx(index2).toFloat(), dipToPx(BAR_Y).toFloat()))
                }
            }
        }


        val barData = BarData()

        val set1 = BarDataSet(yVals1, "vacation only")

        // The grey uses alpha 77 of 255, about 30% opacity. A highlight alpha of 0 keeps taps from
        // drawing a highlight.
        set1.setColor(Color.rgb(196, 196, 196), 77)
        set1.setHighLightAlpha(0)
        barData.addDataSet(set1)

        barData.barWidth = dipToPx(BAR_WIDTH).toFloat()
        barData.setDrawValues(false)


        // With no activities, the scale is fixed at 120 seconds.
        val dayDuration = 120
        return BarEntryData(true, barData, dayDuration)

    }

    /**
     * Sorts the week's brushes into seven day buckets, then draws one or two bars per day, scaled
     * against a shared duration limit. It returns that limit together with the data.
     */
    private fun constructValueBarChartEntry(): BarEntryData {
        val barChartDataMap = mutableListOf<BrushBarChartData>()

        for (i in 0 until 7) {
            // Bucket i covers the calendar day weekStartTime + i, from its local start of day to
            // the next day's start.
            val startTime = DateTime(mWeekActivityData!!.weekStartTime).withTimeAtStartOfDay().plusDays(i)

            val brushBarChartData = BrushBarChartData(
                dayStartTime = startTime
            )

            barChartDataMap.add(brushBarChartData)
        }

        val activityList = mWeekActivityData!!.activityList
        if (activityList != null) {
            for (activity in activityList) {
                val brushTime = DateTime(activity.createTime)
                // The bounds are strict on both sides, so a brush stamped exactly at a day's start
                // instant falls in no bucket. A brush outside the week also matches no bucket and
                // is not counted.
                val index = barChartDataMap.find {
                    brushTime.isAfter(it.dayStartTime) && brushTime.isBefore(it.dayStartTime.plusDays(1).withTimeAtStartOfDay())
                }

                // a brush flagged as last day PM counts toward the previous day's night
                if (activity.isLastDayPm) {
                    // Looks up the bucket one day earlier. If that day lies outside this week, as
                    // for a brush on the first day, the brush is skipped entirely.
                    val indexLastDay =
                        barChartDataMap.find {
                            brushTime.minusDays(1).isAfter(it.dayStartTime) && brushTime.minusDays(1).isBefore(it.dayStartTime.plusDays(1).withTimeAtStartOfDay())
                        } ?: continue
                    indexLastDay.nightDuration += activity.duration
                    indexLastDay.nightList.add(activity.duration)
                    continue
                }

                if (index != null) {
                    // isDay sends the duration to the day slot and otherwise to the night slot.
                    // Both the running total and the per-brush list are kept; the list is used for
                    // stacking.
                    if (activity.isDay) {
                        index.dayDuration += activity.duration
                        index.dayList.add(activity.duration)
                    } else {
                        index.nightDuration += activity.duration
                        index.nightList.add(activity.duration)
                    }
                }
            }
        }


        Timber.d("constructValueBarChartEntry: $barChartDataMap")


        // max is the largest slot total across the week, day or night. For example, a top day
        // total of 150 and a top night total of 200 give 200, which getMaxDurationLimit rounds up
        // to 240 for the shared scale.
        var max = barChartDataMap.maxByOrNull {
            it.dayDuration
        }?.dayDuration ?: 0L

        val nightMax = barChartDataMap.maxByOrNull {
            it.nightDuration
        }?.nightDuration ?: 0L

        if (max <= nightMax) max = nightMax

        val maxDurationLimit = getMaxDurationLimit(max.toInt())


        val barData = BarData()

        // dayIndex follows the position in barChartDataMap, so the matching x pair and vacations
        // character are used. It is incremented at the end of each pass.
        var dayIndex = 0

        barChartDataMap.forEach {
            val index1 = mBarChartIndexList[dayIndex * 2]
            val index2 = mBarChartIndexList[dayIndex * 2 + 1]

            var isVacation = false
            // An away day draws only its grey pair and skips its brushing bars, even if brushes
            // were recorded that day.
            if (mWeekActivityData?.vacations.isNullOrEmpty()) {

            } else {
                if (Character.getNumericValue(mWeekActivityData!!.vacations!![dayIndex]) != 0) {
                    Timber.d("vacations: ${mWeekActivityData?.vacations}")
                    Timber.d("vacations: mark away, show grey: $index1, $index2")
                    val yVals3 = mutableListOf<BarEntry>()
                    yVals3.add(BarEntry(dipToPx(index1).toFloat(), dipToPx(BAR_Y).toFloat()))
                    yVals3.add(BarEntry(dipToPx(index2).toFloat(), dipToPx(BAR_Y).toFloat()))
                    val set1 = BarDataSet(yVals3, "vacation only $dayIndex")
                    set1.setColor(Color.rgb(196, 196, 196), 77)
                    set1.setHighLightAlpha(0)
                    barData.addDataSet(set1)
                    isVacation = true
                }
            }

            if (!isVacation) {
                Timber.d("this day $dayIndex is not vacation, draw bar data.")
                val yVals1 = mutableListOf<BarEntry>()
                val yVals2 = mutableListOf<BarEntry>()
                // A zero total means no day bar is drawn.
                if (it.dayDuration != 0L) {
                    Timber.d("add day $dayIndex")
                    if (it.dayList.size > 1) {
                        // then need to stack this bar
                        Timber.d("dayList count > 1, stack")
                        val stackColors = mutableListOf<Int>()
                        val yArray = mutableListOf<Float>()
                        // Each stacked segment is scaled as item / yMaxLimit × BAR_Y. The shared
                        // limit is the divisor when the slot total is at most 720 s, and 720 is
                        // used above that. For example, with limit 180 and dayList [60, 90], the
                        // stack is 47.7 dp, a 2 dp separator, then 71.5 dp.
                        val yMaxLimit = if (it.dayDuration > 720) {
                            Timber.d("dayList total duration > 720, use dayDuration to calculate height.")
                            720L
                        } else {
                            Timber.d("dayList total duration <= 720, use maxDuration $max to calculate height.")
                            maxDurationLimit.toLong()
                        }
                        // Every segment except the last is followed by a 2 dp separator in a
                        // darker green. So yArray and stackColors grow by two for each inner brush
                        // and by one for the last brush. Their lengths stay equal, so each stack
                        // value gets its own color.
                        it.dayList.forEachIndexed { index, item ->
                            if (index == it.dayList.size - 1) {
                                val height = (item.toDouble() / yMaxLimit) * BAR_Y
                                Timber.d("height: $height")
                                yArray.add(dipToPx(height.toFloat()).toFloat())
                                stackColors.add(Color.rgb(178, 224, 124))
                            } else {
                                val height = (item.toDouble() / yMaxLimit) * BAR_Y
                                Timber.d("height: $height")
                                yArray.add(dipToPx(height.toFloat()).toFloat())
                                yArray.add(dipToPx(2F).toFloat())
                                stackColors.add(Color.rgb(178, 224, 124))
                                stackColors.add(Color.rgb(130, 196, 49))
                            }
                        }

                        Timber.d("yArray: $yArray")
                        // Each slot gets one stacked BarEntry, which holds the segment heights in
                        // px as a float array.
                        yVals1.add(BarEntry(dipToPx(index1).toFloat(), yArray.toFloatArray()))
                        val set2 = BarDataSet(yVals1, "day $dayIndex")
                        set2.colors = stackColors
                        set2.setHighLightAlpha(0)
                        barData.addDataSet(set2)
                    } else {
                        // A single brush is capped at 720 s and divided by the shared limit, so
                        // the bar never exceeds BAR_Y. For example, 150 s with a limit of 180
                        // gives 119.2 dp.
                        val value = if (it.dayDuration > 720) 720L else it.dayDuration

                        val height = (value.toDouble() / maxDurationLimit) * BAR_Y
                        Timber.d("dayList count = 1, only bar $height")
                        yVals1.add(BarEntry(dipToPx(index1).toFloat(), dipToPx(height.toFloat()).toFloat()))
                        val set2 = BarDataSet(yVals1, "day $dayIndex")
                        set2.setColor(Color.rgb(178, 224, 124))
                        set2.setHighLightAlpha(0)
                        barData.addDataSet(set2)
                    }
                }

                // The night slot mirrors the day logic, using blue shades and the second x
                // position of the pair.
                if (it.nightDuration != 0L) {
                    Timber.d("add night $dayIndex")
                    if (it.nightList.size > 1) {
                        // then need to stack this bar
                        Timber.d("nightList count > 1, stack")
                        val stackNightColors = mutableListOf<Int>()
                        val yNightArray = mutableListOf<Float>()
                        val yMaxLimit = if (it.nightDuration > 720) {
                            Timber.d("nightList total nightDuration > 720, use nightDuration to calculate height.")
                            720L
                        } else {
                            Timber.d("nightList total nightDuration <= 720, use maxDuration $maxDurationLimit to calculate height.")

                            maxDurationLimit.toLong()
                        }
                        it.nightList.forEachIndexed { index, item ->
                            if (index == it.nightList.size - 1) {
                                val height = (item.toDouble() / yMaxLimit) * BAR_Y
                                yNightArray.add(dipToPx(height.toFloat()).toFloat())
                                Timber.d("height: $height")
                                stackNightColors.add(Color.rgb(86, 204, 242))
                            } else {
                                val height = (item.toDouble() / yMaxLimit) * BAR_Y
                                yNightArray.add(dipToPx(height.toFloat()).toFloat())
                                Timber.d("height: $height")
                                yNightArray.add(dipToPx(2F).toFloat())
                                stackNightColors.add(Color.rgb(86, 204, 242))
                                stackNightColors.add(Color.rgb(18, 184, 237))
                            }
                        }

                        Timber.d("yArray: $yNightArray")
                        yVals2.add(BarEntry(dipToPx(index2).toFloat(), yNightArray.toFloatArray()))
                        val set3 = BarDataSet(yVals2, "night $dayIndex")
                        set3.colors = stackNightColors
                        set3.setHighLightAlpha(0)
                        barData.addDataSet(set3)
                    } else {
                        val value = if (it.nightDuration > 720) {
                            720
                        } else {
                            it.nightDuration.toInt()
                        }

                        val height = (value.toDouble() / maxDurationLimit) * BAR_Y
                        Timber.d("nightList count = 1, only bar $height")
                        yVals2.add(BarEntry(dipToPx(index2).toFloat(), dipToPx(height.toFloat()).toFloat()))
                        val set3 = BarDataSet(yVals2, "night $dayIndex")
                        set3.setColor(Color.rgb(86, 204, 242))
                        set3.setHighLightAlpha(0)
                        barData.addDataSet(set3)
                    }
                }
            }
            dayIndex++
        }

        // The bar width is the same 14 dp used to lay out mBarChartIndexList, so a day's two bars,
        // whose centers are 16 dp apart, leave a 2 dp gap.
        barData.barWidth = dipToPx(BAR_WIDTH).toFloat()
        barData.setDrawValues(false)

        // Returns the scale limit with the data, flagged false here and true in the empty case.
        return BarEntryData(false, barData, maxDurationLimit.toInt())
    }

    /**
     * Passes the current profile and sensor; the sensor may be null.
     */
    private fun setUpShare() {
        mShareTv.setThrottledOnClickListener {
            val intent = Intent(this@HomeProfileActivity, ShareProfileActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("profile_data", mProfileData)
            bundle.putParcelable("sensor_data", mSensorData)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun setUpAddRecord() {
        mAddRecordBtn.setThrottledOnClickListener {
            showAddRecord()
        }
    }

    /**
     * The sheet is shown first, then given the profile and this activity as its listener, so
     * mProfileData must be set. A saved record comes back through onSaveRecord.
     */
    private fun showAddRecord() {
        val addRecordBottomSheetDialogFragment = AddRecordBottomSheetDialogFragment.newInstance()
        addRecordBottomSheetDialogFragment.show(supportFragmentManager, "AddRecordBottomSheetDialogFragment")
        addRecordBottomSheetDialogFragment.setProfileData(mProfileData!!)
        addRecordBottomSheetDialogFragment.setOnAddRecordListener(this)
    }

    /**
     * The alternate radar background is used only for the CN flavor or a Chinese locale; otherwise
     * the layout's background stays.
     */
    private fun setUpRadarChartBg() {
        if (CommonUtils.isCnFlavor() || CommonUtils.isZh()) {
            mRadarChartContainer.setBackgroundResource(R.drawable.image_radar_chart_background_cn)
        }
    }

    /**
     * Tapping a tip opens the tip sheet with that tip and its position. Tapping a brush opens
     * RecordDetailActivity with that record as record_data.
     */
    private fun setUpRecyclerView() {
        mTipRv.layoutManager = LinearLayoutManager(this)
        mProTipsAdapter = ProTipsAdapter(this)
        mProTipsAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ProfileTips> {
            override fun onItemClick(item: ProfileTips, position: Int) {
                showProTipsDetail(item, position)
            }

        })
        mTipRv.adapter = mProTipsAdapter
        mTipRv.isNestedScrollingEnabled = false

        mWeekActivityRv.layoutManager = LinearLayoutManager(this)
        mBrushActivityAdapter = BrushActivityAdapter(this)
        mBrushActivityAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<BrushActivity> {
            override fun onItemClick(item: BrushActivity, position: Int) {
                val intent = Intent(this@HomeProfileActivity, RecordDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("record_data", item)
                intent.putExtras(bundle)
                this@HomeProfileActivity.startActivity(intent)
            }

        })

        mWeekActivityRv.adapter = mBrushActivityAdapter
        mWeekActivityRv.isNestedScrollingEnabled = false
    }









    private fun showProTipsDetail(profileTips: ProfileTips, position: Int) {
        val proTipsBottomSheetDialogFragment = ProTipsBottomSheetDialogFragment.newInstance()
        proTipsBottomSheetDialogFragment.show(supportFragmentManager, "ProTipsBottomSheetDialogFragment")
        proTipsBottomSheetDialogFragment.setProfileTips(profileTips, position)

    }

    /**
     * Runs on first draw and after every week or goal result, and sets the click listeners again
     * each time. weekDifference is the shown week minus the current week, for example -1 for the
     * previous week. Only at 0 is the goal editor visible and the next button invisible, so
     * forward navigation stops at the current week.
     */
    private fun setUpWeekSummary() {
        if (mCurrentWeekActivityData != null && mWeekActivityData != null) {
            val weekDifference = mWeekActivityData!!.weekIndex - mCurrentWeekActivityData!!.weekIndex
            mWeekTimeTv.text = DateUtils.getTimeTitleString(weekDifference)


            if (weekDifference == 0) {
                mNextWeekBtn.visibility = View.INVISIBLE
                mEditWeekGoalTv.visibility = View.VISIBLE
            } else {
                mNextWeekBtn.visibility = View.VISIBLE
                mEditWeekGoalTv.visibility = View.INVISIBLE
            }
        }

        mLastWeekBtn.setThrottledOnClickListener {
            loadWeekData(false)
        }

        mNextWeekBtn.setThrottledOnClickListener {
            loadWeekData(true)
        }



        mEditWeekGoalTv.setThrottledOnClickListener {
            showManageGoal()
        }

        setUpWeekSummaryView()
        drawChartPager()
        setUpWeekActivityView()
    }

    /**
     * Re-reads the profile and sensor from GlobalCache, so edits made on other screens appear
     * here. A sensor that is already known is found by id; otherwise the sensor assigned to the
     * profile is looked up. A missing cache entry sets the field to null. On first launch, this is
     * where the device and profile sections are first drawn.
     */
    override fun onResume() {
        super.onResume()
        if (mProfileData != null) {
            mProfileData = GlobalCache.cacheProfileList?.find {
                it.profileId == mProfileData!!.profileId
            }
        }

        if (mSensorData != null) {
            mSensorData = GlobalCache.cacheSensorList?.find {
                it.id == mSensorData!!.id
            }
        } else if (mProfileData != null) {
            mSensorData = GlobalCache.cacheSensorList?.find {
                it.profileId == mProfileData!!.profileId
            }
        }

        setUpDeviceView()
        setUpProfile()
    }




    /**
     * Requests the week one index before or after the shown week. The result arrives in
     * onGetProfileWeekActivityResult, which replaces the shown week. mWeekActivityData must be
     * set, and no request is made without a profile.
     */
    private fun loadWeekData(next: Boolean) {
        val targetWeek = if (next) {
            mWeekActivityData!!.weekIndex + 1
        } else {
            mWeekActivityData!!.weekIndex - 1
        }
        mProfileData?.let {
            mPresenter.getProfileWeekActivityList(listOf(it.profileId), targetWeek)
        }


    }

    /**
     * There are two layouts. Without a sensor, the setup prompts launch SetUpTagActivity. With a
     * sensor, the device card is filled in and the manage link opens TrackerDetailActivity, after
     * handing the intent to SetUpDeviceViewExtrasLambda. Both requests use
     * INTENT_REQUEST_MANAGE_TRACKER, which onActivityResult handles.
     */
    private fun setUpDeviceView() {
        if (mSensorData == null) {
            mDeviceInfoExistContainer.visibility = View.GONE
            mNoDeviceInfoContainer.visibility = View.VISIBLE
            mNoDeviceInfoTitleContainer.visibility = View.VISIBLE
            mManageTrackerTv.visibility = View.GONE
            mTitleBarContainer.setBackgroundResource(R.color.tracker_light_blue_2)

            mNoDeviceInfoContainer.setThrottledOnClickListener {
                val intent = Intent(this@HomeProfileActivity, SetUpTagActivity::class.java)
                startActivityForResult(intent, HardwareConstant.INTENT_REQUEST_MANAGE_TRACKER)
            }

            mNoDeviceInfoTitleContainer.setThrottledOnClickListener {
                val intent = Intent(this@HomeProfileActivity, SetUpTagActivity::class.java)
                startActivityForResult(intent, HardwareConstant.INTENT_REQUEST_MANAGE_TRACKER)
            }
        } else {
            mDeviceInfoExistContainer.visibility = View.VISIBLE
            mNoDeviceInfoContainer.visibility = View.GONE
            mNoDeviceInfoTitleContainer.visibility = View.GONE
            mManageTrackerTv.visibility = View.VISIBLE

            mManageTrackerTv.setThrottledOnClickListener {
                val intent = Intent(this@HomeProfileActivity, TrackerDetailActivity::class.java)
                SetUpDeviceViewExtrasLambda(this@HomeProfileActivity).invoke(intent)
                startActivityForResult(intent, HardwareConstant.INTENT_REQUEST_MANAGE_TRACKER)
            }

            mDeviceIconIv.loadTrackerStyle(mSensorData!!.style)
            mTitleBarContainer.loadTrackerBgImage(mSensorData!!.style)
            // Shows the last four characters of the id, so "A1B2C3D4" becomes "C3D4". The id needs
            // at least four characters.
            mDeviceIdTv.text = mSensorData!!.id.substring(mSensorData!!.id.length - 4, mSensorData!!.id.length)

            // Celsius for CN flavor, Chinese locale or non-US region; Fahrenheit otherwise
            if (CommonUtils.isCnFlavor() || CommonUtils.isZh() || CommonUtils.isNonUsRegion()) {
                // The Celsius reading is rounded, then the offset is added, so 21.6 with an offset
                // of -1 gives 21. A result of exactly 0 shows a slash instead of a temperature.
                val deviceTemp = mSensorData!!.temperature.roundToInt() + mSensorData!!.temperatureOffset

                if (deviceTemp == 0) {
                    mDeviceTempTv.text = getString(R.string.default_slash)
                } else {
                    mDeviceTempTv.text = getString(R.string.temp_format_cn, deviceTemp)
                }
            } else {
                // Here the reading is converted before rounding, so the offset is added in
                // Fahrenheit units. A result of 0 again shows a slash.
                val deviceTemp = TempUtils.convertCtoF(mSensorData!!.temperature).roundToInt() + mSensorData!!.temperatureOffset

                if (deviceTemp == 0) {
                    mDeviceTempTv.text = getString(R.string.default_slash)
                } else {
                    mDeviceTempTv.text = getString(R.string.temp_format, deviceTemp)
                }
            }

            mDeviceBatteryTv.text = mSensorData!!.getBatteryDisplay()
            mDeviceStyleTv.text = mSensorData!!.getDisplayName()
            mDeviceLastUpdateTimeTv.text = FormatterUtils.getDateFullFormatterForZoneId().print(DateTime(mSensorData!!.lastUpdatedTime))

            // 3600 means off, matching timerList's first entry. From 60 upward the value splits
            // into minutes and seconds, so 150 shows 2 min 30 sec and 120 shows 2 min; below 60
            // only seconds are shown. With no stored timer, 2 min is shown.
            if (mProfileData?.buzzerTimer != null) {
                val timer = mProfileData!!.buzzerTimer!!

                if (timer == 3600) {
                    mDeviceTimerTv.text = getString(R.string.off)
                } else if (timer >= 60) {
                    val min = timer / 60
                    val sec = timer - 60 * min
                    if (sec == 0) {
                        mDeviceTimerTv.text = getString(R.string.buzz_timer_format_min, min)
                    } else {
                        mDeviceTimerTv.text = getString(R.string.buzz_timer_format_min_sec, min, sec)
                    }
                } else {
                    mDeviceTimerTv.text = getString(R.string.buzz_timer_format_sec, timer)
                }
            } else {
                mDeviceTimerTv.text = getString(R.string.buzz_timer_format_min, 2)
            }

            mSetTimerContainer.setThrottledOnClickListener {
                showTimerPicker()
            }

            // The session for this device comes from the cache, and its creation time gives the
            // start date. The remaining count is (productDepletingServingCount - activityCounter)
            // / 2 with integer division, shown as days; for example, (60 - 15) / 2 = 22. Exactly 0
            // shows "now".
            val currentSession = GlobalCache.cacheSessionList?.find {
                it.deviceId == mSensorData!!.id
            }

            if (currentSession != null) {
                mDeviceStartTimeTv.text = FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(DateTime(currentSession.createdTime))

                val restBrushUsages = (currentSession.productDepletingServingCount - currentSession.activityCounter) / 2

                if (restBrushUsages == 0) {
                    mDeviceSwitchTimeTv.text = getString(R.string.now)
                } else {
                    mDeviceSwitchTimeTv.text = restBrushUsages.toString() + " " + getString(R.string.days)
                }
            } else {
                mDeviceStartTimeTv.text = getString(R.string.default_slash)
                mDeviceSwitchTimeTv.text = getString(R.string.default_slash)
            }
        }
    }

    /**
     * result starts as the stored timer or 120, and only a wheel selection overwrites it.
     * Confirming without scrolling therefore saves the starting value.
     */
    private fun showTimerPicker() {
        var result = mProfileData!!.buzzerTimer ?: 120
        // Maps the stored timer to a wheel row: 3600 gives row 0, and any other value gives
        // (seconds - 30) / 10 + 1, so 120 gives row 10. No timer, or a value not in timerList,
        // selects row 10, the 120 s entry.
        val index = if (mProfileData!!.buzzerTimer != null) {
            val timetItem = timerList.find { timerIt ->
                timerIt.first == mProfileData!!.buzzerTimer
            }

            if (timetItem == null) {
                10
            } else if (timetItem.first == 3600) {
                0
            } else {
                (timetItem.first - 30) / 10 + 1
            }
        } else {
            10
        }



        val dialog = MaterialDialog(this)
            .title(R.string.set_timer)
            .customView(R.layout.custom_picker_timer)
        dialog.getCustomView().findViewById<WheelPicker>(R.id.mPicker).setSelectedItemPosition(index)

        // Confirm writes result into the profile and asks the presenter to save it.
        // onEditProfileTimerResult then reloads from the cache and redraws the device card.
        dialog.positiveButton(R.string.confirm) {
            mProfileData!!.buzzerTimer = result
            mPresenter.editProfileTimer(mProfileData!!)
        }

        dialog.negativeButton(R.string.cancel)
        dialog.show()


        // The picker's data and styling are applied after show, and the selection is applied again
        // after setData replaces the items.
        val customTimerPicker = dialog.getCustomView().findViewById<WheelPicker>(R.id.mPicker)
        // Resources.getFont exists from API 26, so older devices keep the picker's default font.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val font = resources.getFont(R.font.sf_pro_text_regular)
            customTimerPicker.setTypeface(font)
        }

        customTimerPicker.setData(timerList.map {
            it.second
        }.toMutableList())
        customTimerPicker.setVisibleItemCount(7)
        customTimerPicker.setSelectedItemPosition(index)
        // position indexes timerList directly, because the wheel shows its labels in the same
        // order.
        customTimerPicker.setOnItemSelectedListener { _, data, position ->
            Timber.d("data: $data")
            result = timerList[position].first
        }
    }

    /**
     * Called in onCreate before setContentView. Tracker styles map to the tracker color themes. No
     * sensor, or a style not listed, falls back to TrackerBlue2Light.
     */
    private fun setThemeStyle() {
        if (mSensorData == null) {
            setTheme(R.style.AppTheme_TrackerBlue2Light)
        } else {
            when (mSensorData!!.style) {
                TagStyle.DEFAULT -> {
                    setTheme(R.style.AppTheme_TrackerBlue2Light)
                }

                TagStyle.UNICORN -> {
                    setTheme(R.style.AppTheme_TrackerPurple)
                }

                TagStyle.PENGUIN, TagStyle.ASTRONAUT, TagStyle.FLAG -> {
                    setTheme(R.style.AppTheme_TrackerBlue2)
                }

                TagStyle.CAR, TagStyle.PRO0, TagStyle.PRO1, TagStyle.FOXCREAM, TagStyle.PEACE -> {
                    setTheme(R.style.AppTheme_TrackerBlue3)
                }

                TagStyle.NFL, TagStyle.PEACOCK, TagStyle.PRO2 -> {
                    setTheme(R.style.AppTheme_TrackerGreen2)
                }

                TagStyle.BASEBALL, TagStyle.PRO4, TagStyle.ORANGE -> {
                    setTheme(R.style.AppTheme_TrackerOrange)
                }

                TagStyle.FLAMINGO -> {
                    setTheme(R.style.AppTheme_TrackerPink)
                }

                TagStyle.DRAGON, TagStyle.PANDA -> {
                    setTheme(R.style.AppTheme_TrackerBlack)
                }

                TagStyle.HEART -> {
                    setTheme(R.style.AppTheme_TrackerRed)
                }

                TagStyle.SURFING, TagStyle.PRO3, TagStyle.TRUCK -> {
                    setTheme(R.style.AppTheme_TrackerYellow)
                }

                else -> {
                    setTheme(R.style.AppTheme_TrackerBlue2Light)
                }
            }
        }
    }

    /**
     * The editor always starts from the current week's goal. A save comes back through onSaveGoal.
     */
    private fun showManageGoal() {
        val manageGoalBottomSheetDialogFragment = ManageGoalBottomSheetDialogFragment.newInstance()
        manageGoalBottomSheetDialogFragment.show(supportFragmentManager, "ManageGoalBottomSheetDialogFragment")
        val goalData = mCurrentWeekActivityData?.goal
        if (goalData != null) {
            manageGoalBottomSheetDialogFragment.setProfileGoal(goalData)
        }
        manageGoalBottomSheetDialogFragment.setOnSaveGoalListener(this@HomeProfileActivity)
    }

    /**
     * With a goal, the labels show the count and average-duration targets. A non-zero allowance
     * shows money progress; otherwise a non-empty custom goal shows progress out of 100; otherwise
     * "no allowance" is shown. Progress is the lower of the count and duration percentages, capped
     * at 100. It is 100 when meetGoal is set.
     */
    private fun setUpWeekSummaryView() {
        if (mWeekActivityData != null) {
            if (mWeekActivityData!!.goal != null) {
                val countGoal = mWeekActivityData!!.goal!!.count
                val secGoal = mWeekActivityData!!.goal!!.avgDuration
                val achieveGoal = mWeekActivityData!!.meetGoal

                mGoalCountTv.text = "/$countGoal"
                mGoalDurationTv.text = "/$secGoal${getString(R.string.sec)}"
                if (mWeekActivityData!!.goal!!.allowance != 0) {
                    mRewardTv.text = getString(R.string.weekly_allowance)
                    val allowance = mWeekActivityData!!.goal!!.allowance
                    if (mWeekActivityData!!.activityList != null) {
                        // Example: a goal of 14 brushes at 120 s, with 7 brushes averaging 100 s.
                        // Count is 50% and duration is 83.3%. Count is lower, so progress is 50,
                        // and with an allowance of 10 the text reads $5/$10.
                        val countPercent = ((100.0 * mWeekActivityData!!.activityList!!.size / countGoal))
                        val durationPercent = (100.0 * mWeekActivityData!!.getAveDuration() / secGoal)

                        if (achieveGoal) {
                            mProgressBar.progress = 100
                            mRewardTargetTv.text = "$${allowance}/$${allowance}"
                        } else if (countPercent < durationPercent) {
                            if (countPercent < 100.0) {
                                mProgressBar.progress = countPercent.roundToInt()
                                mRewardTargetTv.text = "$${(allowance * countPercent / 100.0).roundToInt()}/$$allowance"
                            } else {
                                mProgressBar.progress = 100
                                mRewardTargetTv.text = "$${allowance}/$${allowance}"
                            }
                        } else {
                            if (durationPercent < 100.0) {
                                mProgressBar.progress = durationPercent.roundToInt()
                                mRewardTargetTv.text = "$${(allowance * durationPercent / 100.0).roundToInt()}/$$allowance"
                            } else {
                                mProgressBar.progress = 100
                                mRewardTargetTv.text = "$${allowance}/$${allowance}"
                            }
                        }
                    } else {
                        mProgressBar.progress = 0
                        mRewardTargetTv.text = "$0/$${allowance}"
                    }
                } else {
                    // For a custom goal, the goal text replaces the reward label and progress
                    // reads as n/100, using the same lower-of-two rule.
                    if (mWeekActivityData!!.goal!!.customGoal.isNotEmpty()) {
                        mRewardTv.text = mWeekActivityData!!.goal!!.customGoal

                        if (mWeekActivityData!!.activityList.isNullOrEmpty()) {
                            mProgressBar.progress = 0
                            mRewardTargetTv.text = "0/100"
                        } else {

                            val countPercent = ((100.0 * mWeekActivityData!!.activityList!!.size / countGoal))
                            val durationPercent = (100.0 * mWeekActivityData!!.getAveDuration() / secGoal)

                            if (achieveGoal) {
                                mProgressBar.progress = 100
                                mRewardTargetTv.text = "100/100"
                            } else if (countPercent < durationPercent) {
                                if (countPercent < 100.0) {
                                    mProgressBar.progress = countPercent.roundToInt()
                                    mRewardTargetTv.text = "${countPercent.roundToInt()}/100"
                                } else {
                                    mProgressBar.progress = 100
                                    mRewardTargetTv.text = "100/100"
                                }
                            } else {
                                if (durationPercent < 100.0) {
                                    mProgressBar.progress = durationPercent.roundToInt()
                                    mRewardTargetTv.text = "${durationPercent.roundToInt()}/100"
                                } else {
                                    mProgressBar.progress = 100
                                    mRewardTargetTv.text = "100/100"
                                }
                            }
                        }
                    } else {
                        mRewardTv.text = getString(R.string.no_allowance)
                        mRewardTargetTv.text = ""
                        mProgressBar.progress = 0
                    }
                }
            } else {
                // Without a goal, the default targets are 14 brushes and the default duration
                // string.
                mGoalCountTv.text = "/14"
                mGoalDurationTv.text = getString(R.string.brush_avg_default_duration)
                mRewardTv.text = getString(R.string.no_allowance)
                mRewardTargetTv.text = ""
                mProgressBar.progress = 0
            }

            // The count and average come from the shown week; an empty week shows slashes.
            if (!mWeekActivityData!!.activityList.isNullOrEmpty()) {
                mBrushCountTv.text = mWeekActivityData!!.activityList!!.size.toString()
                mBrushDurationTv.text = mWeekActivityData!!.getAveDuration().toString()
            } else {
                mBrushCountTv.text = getString(R.string.default_slash)
                mBrushDurationTv.text = getString(R.string.default_slash)
            }
        } else {
            mGoalCountTv.text = "/14"
            mGoalDurationTv.text = getString(R.string.brush_avg_default_duration)
            mRewardTv.text = getString(R.string.no_allowance)
            mRewardTargetTv.text = ""
            mProgressBar.progress = 0
        }
    }

    /**
     * A null or empty week shows the placeholder; otherwise the list gets a mutable copy of the
     * week's activities.
     */
    private fun setUpWeekActivityView() {
        if (mWeekActivityData == null) {
            mLastWeekListContainer.visibility = View.GONE
            mNoLastWeekListContainer.visibility = View.VISIBLE
        } else if (!mWeekActivityData!!.activityList.isNullOrEmpty()) {
            mLastWeekListContainer.visibility = View.VISIBLE
            mNoLastWeekListContainer.visibility = View.GONE
            mWeekActivityData!!.activityList?.toMutableList()?.let {
                mBrushActivityAdapter.setData(it)
            }
        } else {
            mLastWeekListContainer.visibility = View.GONE
            mNoLastWeekListContainer.visibility = View.VISIBLE
        }

        // A month view result of INTENT_RESULT_EDIT_LIST reloads the shown week in
        // onActivityResult.
        mShowAllActivityTv.setThrottledOnClickListener {
            if (mProfileData != null) {
                val intent = Intent(this, MonthRecordActivity::class.java)
                intent.putExtra("profile_data", mProfileData)
                this.startActivityForResult(intent, AppConstants.INTENT_REQUEST_MONTH_VIEW)
            }
        }
    }

    /**
     * Fixed radar styling. The axis runs from 0 to 100 to match scores scaled to percent, and
     * labels, legend and rotation are off.
     */
    private fun initRadarChart() {
        mRadarChart.description.isEnabled = false
        mRadarChart.webLineWidth = 1.0F
        mRadarChart.webColor = Color.WHITE
        mRadarChart.webLineWidthInner = 1.0F
        mRadarChart.webColorInner = Color.WHITE
        mRadarChart.webAlpha = 100

        val yAxis = mRadarChart.yAxis
        mRadarChart.xAxis.isEnabled = false
        yAxis.isEnabled = false
        yAxis.setDrawLabels(false)
        yAxis.axisMinimum = 0F
        yAxis.axisMaximum = 100F

        val legend = mRadarChart.legend
        legend.isEnabled = false

        mRadarChart.isRotationEnabled = false
    }

    /**
     * Returns early, without touching the chart, when there is no profile or all six scores are 0.
     * Any data the chart already holds then stays.
     */
    private fun drawRadarChart() {
        if (mProfileData == null ||
            (mProfileData!!.consistencyScore == 0.0 &&
                    mProfileData!!.countScore == 0.0 &&
                    mProfileData!!.techniqueScore == 0.0 &&
                    mProfileData!!.efficiencyScore == 0.0 &&
                    mProfileData!!.quadrantScore == 0.0 &&
                    mProfileData!!.durationScore == 0.0)
        ) {
            return
        }

        // Each score is a fraction scaled to percent and capped at 100, so 0.734 becomes 73.4 and
        // 1.2 becomes 100. The entry order below fixes which spoke each score lands on.
        val inputBrushing = if ((100.0 * (mProfileData!!.countScore)).toFloat() > 100.0f) 100.0f else (100.0 * mProfileData!!.countScore).toFloat()
        val inputCoverage = if ((100.0 * (mProfileData!!.quadrantScore)).toFloat() > 100.0f) 100.0f else (100.0 * mProfileData!!.quadrantScore).toFloat()
        val inputEfficiency = if ((100.0 * mProfileData!!.efficiencyScore).toFloat() > 100.0f) 100.0f else (100.0 * mProfileData!!.efficiencyScore).toFloat()
        val inputDuration = if ((100.0 * mProfileData!!.durationScore).toFloat() > 100.0f) 100.0f else (100.0 * mProfileData!!.durationScore).toFloat()
        val inputTechnique = if ((100.0 * mProfileData!!.techniqueScore).toFloat() > 100.0f) 100.0f else (100.0 * mProfileData!!.techniqueScore).toFloat()
        val inputMovement = if ((100.0 * mProfileData!!.consistencyScore).toFloat() > 100.0f) 100.0f else (100.0 * mProfileData!!.consistencyScore).toFloat()

        val entries = mutableListOf(RadarEntry(inputBrushing), RadarEntry(inputCoverage), RadarEntry(inputEfficiency), RadarEntry(inputDuration), RadarEntry(inputTechnique), RadarEntry(inputMovement))

        val set = RadarDataSet(entries, "Last Week")

        set.color = Color.rgb(46, 191, 222)
        set.fillColor = Color.rgb(46, 191, 222)
        set.setDrawFilled(true)
        set.fillAlpha = 25
        set.lineWidth = 2F
        set.setDrawHighlightCircleEnabled(true)
        set.setDrawHighlightIndicators(false)
        set.setDrawValues(false)

        val sets = mutableListOf<IRadarDataSet>()
        sets.add(set)

        val data = RadarData(sets)
        // The data is set after the animation call, then invalidate triggers the redraw.
        mRadarChart.animateXY(1400, 1400, Easing.EaseInOutQuad)
        mRadarChart.data = data
        mRadarChart.invalidate()
    }

    /**
     * Draws one dot per brush. The weekday picks the column and the hour of day picks the height.
     * Meeting the goal's average duration (120 s without a goal) puts a dot in the green set;
     * otherwise it goes in the yellow set.
     */
    private fun generateScatterData(): ScatterData {
        val greenEntries = mutableListOf<Entry>()
        val yellowEntries = mutableListOf<Entry>()

        if (mWeekActivityData != null && !mWeekActivityData!!.activityList.isNullOrEmpty()) {
            for (activity in mWeekActivityData!!.activityList!!) {
                val durationSec = activity.duration
                val threshold = mWeekActivityData?.goal?.avgDuration ?: 120
                val weekIndex = mWeekActivityData!!.weekIndex
                // weeks counted from Sunday 1970-01-04 UTC
                val thisWeek = (Days.daysBetween(DateTime(1970, 1, 4, 0, 0, DateTimeZone.UTC), DateTime(activity.createTime)).days.toDouble() / 7).roundToInt()

                // thisWeek rounds days/7 to the nearest integer. A last-day-PM brush made on a
                // Sunday whose computed week differs from the shown week is left out of the
                // scatter.
                if (activity.isLastDayPm && DateTime(activity.createTime).dayOfWeek == 7 && weekIndex != thisWeek) {
                    Timber.d("skip, no need to draw")
                    continue
                }

                // draw scatter data
                val xIndex = DateTime(activity.createTime).dayOfWeek % 7
                Timber.d("day index: $xIndex")
                // Joda dayOfWeek runs from Monday = 1 to Sunday = 7, so % 7 puts Sunday in column
                // 0 and Saturday in column 6. x = 59 + 45 × column, so Wednesday (column 3) lands
                // at 194 dp.
                val shiftX = SCATTER_X_PRE + xIndex * SCATTER_X_INTERVAL
                val yIndex = DateTime(activity.createTime).hourOfDay % 24
                Timber.d("hour index: $yIndex")

                // Each hour moves the dot 125/24 dp from the top inset, and the result is clamped.
                // A green dot at hour 0 sits at 130 dp and one at hour 12 at 67.5 dp. At hour 23
                // (about 10.2 dp) it is clamped to 13 dp.
                if (durationSec >= threshold) {
                    var shiftY = BAR_Y - SCATTER_Y_GREEN - (yIndex * 125.0 / 24).toFloat()
                    if (shiftY > MAX_SCATTER_Y_GREEN) shiftY = MAX_SCATTER_Y_GREEN
                    if (shiftY < MIN_SCATTER_Y_GREEN) shiftY = MIN_SCATTER_Y_GREEN
                    Timber.d("add to green entry: x: $shiftX, y: $shiftY")
                    greenEntries.add(Entry(dipToPx(shiftX).toFloat(), dipToPx(shiftY).toFloat()))
                } else {
                    var shiftY = BAR_Y - SCATTER_Y_YELLOW - (yIndex * 125.0 / 24).toFloat()
                    if (shiftY > MAX_SCATTER_Y_YELLOW) shiftY = MAX_SCATTER_Y_YELLOW
                    if (shiftY < MIN_SCATTER_Y_YELLOW) shiftY = MIN_SCATTER_Y_YELLOW
                    Timber.d("add to yellow entry: x: $shiftX, y: $shiftY")
                    yellowEntries.add(Entry(dipToPx(shiftX).toFloat(), dipToPx(shiftY).toFloat()))
                }
            }
        }

        // Entries are sorted by x because MPAndroidChart searches entries by x and expects
        // ascending order.
        if (greenEntries.size > 1) {
            greenEntries.sortBy {
                it.x
            }
        }
        if (yellowEntries.size > 1) {
            yellowEntries.sortBy {
                it.x
            }
        }
        // The green set is drawn in light blue and the yellow set in orange. Dot sizes reuse the
        // inset constants.
        val set1: ScatterDataSet
        set1 = ScatterDataSet(greenEntries, "ScatterDataSet, greenEntries")
        set1.color = Color.rgb(86, 204, 242)
        set1.scatterShape = ScatterChart.ScatterShape.CIRCLE
        set1.scatterShapeSize = dipToPx(SCATTER_Y_GREEN).toFloat()
        val set2: ScatterDataSet
        set2 = ScatterDataSet(yellowEntries, "ScatterDataSet, yellowEntries")
        set2.color = Color.rgb(255, 176, 62)
        set2.scatterShape = ScatterChart.ScatterShape.CIRCLE
        set2.scatterShapeSize = dipToPx(SCATTER_Y_YELLOW).toFloat()


        val dataSets = java.util.ArrayList<IScatterDataSet>()
        dataSets.add(set1)
        dataSets.add(set2)
        val scatterData = ScatterData(dataSets)
        scatterData.isHighlightEnabled = false
        scatterData.setDrawValues(false)
        Timber.d("scatterData: $dataSets")
        return scatterData
    }

    /**
     * Builds the grey away-day columns for the combined chart: one full-height 23 dp bar at each
     * away day's scatter column, x = 59 + 45 × i. The same vacations string rules apply as on the
     * bar chart page.
     */
    private fun generateBarData(): BarData {
        val d = BarData()

        val yVals1 = java.util.ArrayList<BarEntry>()

        if (mWeekActivityData?.vacations.isNullOrEmpty()) {

        } else {
            Timber.d("vacations: ${mWeekActivityData?.vacations}")
            for (i in 0 until 7) {
                if (Character.getNumericValue(mWeekActivityData!!.vacations!![i]) != 0) {
                    Timber.d("vacations: mark away, show grey")
                    yVals1.add(BarEntry(dipToPx(COMBINED_BAR_X_PRE + SCATTER_X_INTERVAL * i).toFloat(), dipToPx(BAR_Y).toFloat()))
                }
            }
        }

        val set1 = BarDataSet(yVals1, "greyEntries")

        set1.setColor(Color.rgb(196, 196, 196), 77)
        set1.setHighLightAlpha(0)
        d.addDataSet(set1)

        d.barWidth = dipToPx(23F).toFloat()
        d.setDrawValues(false)
        return d
    }

    /**
     * Rounds to the nearest pixel; for example, 14 dp at density 2.625 is 36.75 + 0.5 = 37.25,
     * which gives 37.
     */
    private fun dipToPx(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Fills the header, brush type, up to three tips, rank text and radar from mProfileData, and
     * does nothing when it is null. UNKNOWN brush type shows the manual label, and other values
     * leave the text unchanged.
     */
    private fun setUpProfile() {
        mProfileData?.let {
            if (it.firstName.isNotEmpty()) {
                mProfileNameTv.text = it.firstName
            } else {
                mProfileNameTv.text = getString(R.string.none)
            }

            if (it.profileImageUrl.isNotEmpty()) {
                mProfileIconIv.loadNetworkUrl(it.profileImageUrl)
            } else {
                mProfileIconIv.setImageResource(R.drawable.icon_default_user_blue)
            }

            when (it.toothBrushType) {
                ToothBrushType.ELECTRIC -> {
                    mBrushTypeTv.text = getString(R.string.electric_brush)
                }
                ToothBrushType.MANUAL -> {
                    mBrushTypeTv.text = getString(R.string.manual_brush)
                }
                ToothBrushType.UNKNOWN -> {
                    mBrushTypeTv.text = getString(R.string.manual_brush)
                }
                else -> {

                }
            }

            if (it.tips.isNullOrEmpty()) {
                mTipsContainer.visibility = View.GONE
            } else {
                mTipsContainer.visibility = View.VISIBLE
                // filterIndexed keeps indexes 0 to 2, so at most three tips are shown.
                mProTipsAdapter.setData(it.tips!!.filterIndexed { index, _ ->
                    index <= 2
                }.toMutableList())
            }

            // rankScore is a fraction. Null or 0 shows no rank, below 0.5 shows bottom 50%, and
            // above 1.0 shows top 1%. Otherwise top = round(100 − score × 100), raised to 1 if it
            // comes out 0. So 0.873 shows top 13% with detail 87%, and 1.0 shows top 1% with
            // detail 99%.
            val rankPercent = it.rankScore
            if (rankPercent == null) {
                mTopTv.text = getString(R.string.default_slash)
                mTopContentTv.text = getString(R.string.no_recent_rank)
            } else if (rankPercent == 0.0) {
                mTopTv.text = getString(R.string.default_slash)
                mTopContentTv.text = getString(R.string.no_recent_rank)
            } else if (rankPercent < 0.5) {
                mTopTv.text = getString(R.string.bottom_format, "50%")
                mTopContentTv.text = getString(R.string.bottom_detail_format, "50%")
            } else {
                val topValue = if (rankPercent > 1.0) {
                    1
                } else {
                    val top = (100 - rankPercent * 100).roundToInt()
                    if (top == 0) {
                        1
                    } else {
                        top
                    }
                }

                mTopTv.text = getString(R.string.top_format, "$topValue%")
                mTopContentTv.text = getString(R.string.top_detail_format, "${100 - topValue}%")
            }

            drawRadarChart()

            mLearnMorePerformanceTv.setThrottledOnClickListener {
                showLearnMoreMetrics()
            }
        }
    }

    /**
     * The sheet is shown first, then given the profile if one is present.
     */
    private fun showLearnMoreMetrics() {
        val learnScoringMetricsBottomSheetDialogFragment = LearnScoringMetricsBottomSheetDialogFragment.newInstance()
        learnScoringMetricsBottomSheetDialogFragment.show(supportFragmentManager, "LearnScoringMetricsBottomSheetDialogFragment")
        mProfileData?.let {
            learnScoringMetricsBottomSheetDialogFragment.setProfileData(it)
        }
    }

    /**
     * Opens the profile editor with deletion disabled. A style change there restarts this activity
     * through onActivityResult.
     */
    private fun editProfile() {
        val intent = Intent(this, ProfileDetailActivity::class.java)
        intent.putExtra("profile", mProfileData)
        intent.putExtra("isAllowDelete", false)
        this.startActivityForResult(intent, HardwareConstant.INTENT_REQUEST_EDIT_PROFILE)
    }

    /**
     * Saves the goal for this profile; onSetProfileGoalResult applies the result.
     */
    override fun onSaveGoal(profileGoal: ProfileGoal) {
        Timber.d("onSaveGoal: $profileGoal")
        mPresenter.setProfileGoal(profileGoal, mProfileData!!.profileId)
    }

    /**
     * Builds the Dagger component and injects mPresenter into this activity. It then sets the
     * presenter's view to this activity, so results reach the callbacks below.
     */
    override fun injectComponent() {
        DaggerAppModuleComponent.builder()
            .activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .build()
            .inject(this)
        mPresenter.mView = this
    }

    /**
     * Writes the saved goal into the shown week and redraws. mCurrentWeekActivityData sees the
     * change only when both fields reference the same object, as they do right after initView.
     */
    override fun onSetProfileGoalResult(profileGoal: ProfileGoal) {
        mWeekActivityData?.goal = profileGoal
        setUpWeekSummary()
    }

    /**
     * Only the first week in the list is used, and an empty list leaves everything unchanged. If a
     * non-current week was passed in, the first result also becomes the current week.
     */
    override fun onGetProfileWeekActivityResult(weekDatas: List<WeekActivityData>) {
        Timber.d("onGetProfileWeekActivityResult: $weekDatas")
        if (weekDatas.isNotEmpty()) {
            mWeekActivityData = weekDatas[0]

            if (!isCurrentWeekData) {
                Timber.d("Need to update current week")
                isCurrentWeekData = true
                mCurrentWeekActivityData = weekDatas[0]
            } else {
                Timber.d("No need to update current week")
            }
            setUpWeekSummary()
        }
    }

    /**
     * Reloads the profile and sensor from the cache whatever the result, then redraws the device
     * card. mProfileData must be set.
     */
    override fun onEditProfileTimerResult(result: Boolean) {
        if (mSensorData != null) {
            mSensorData = GlobalCache.cacheSensorList?.find {
                it.id == mSensorData!!.id
            }
        }
        mProfileData = GlobalCache.cacheProfileList?.find {
            it.profileId == mProfileData!!.profileId
        }
        setUpDeviceView()
    }

    override fun onEditProfileResult(result: Boolean) {

    }

    override fun onUploadImageResult(result: Boolean) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult requestCode: $requestCode   resultCode: $resultCode")
        // After tracker setup or an owner change, the sensor is found again by profile, and a
        // fresh copy of this activity starts with the profile, sensor and current week. The theme
        // is chosen only in onCreate, so a new instance is needed to apply it.
        if (requestCode == HardwareConstant.INTENT_REQUEST_MANAGE_TRACKER) {
            if (resultCode == HardwareConstant.INTENT_RESULT_SETUP_SUCCESS || resultCode == HardwareConstant.INTENT_RESULT_TRACK_OWNER_CHANGED) {
                Timber.d("resultCode: $resultCode")
                mSensorData = GlobalCache.cacheSensorList?.find {
                    it.profileId == mProfileData?.profileId
                }

                // finish runs before the replacement starts. Both take effect, so the new instance
                // takes this one's place.
                finish()
                // restart this activity with the updated data
                val intent = Intent(this@HomeProfileActivity, HomeProfileActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("profile_data", mProfileData)
                bundle.putParcelable("sensor_data", mSensorData)
                bundle.putParcelable("week_activity_data", mCurrentWeekActivityData)
                intent.putExtras(bundle)
                startActivity(intent)
                // super is called here because the return skips the call at the end of the method.
                super.onActivityResult(requestCode, resultCode, data)
                return
            }

            // On a style change the sensor is re-read by id, and it must still be in the cache,
            // because the result is forced with !!.
            if (resultCode == HardwareConstant.INTENT_RESULT_TRACKER_STYLE_CHANGED) {
                Timber.d("INTENT_RESULT_TRACKER_STYLE_CHANGED")
                if (mSensorData != null) {
                    mSensorData = GlobalCache.cacheSensorList?.find {
                        it.id == mSensorData!!.id
                    }!!
                }

                finish()
                // restart this activity with the updated data
                val intent = Intent(this@HomeProfileActivity, HomeProfileActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("profile_data", mProfileData)
                bundle.putParcelable("sensor_data", mSensorData)
                bundle.putParcelable("week_activity_data", mCurrentWeekActivityData)
                intent.putExtras(bundle)
                startActivity(intent)
                super.onActivityResult(requestCode, resultCode, data)
                return
            }
        } else if (requestCode == HardwareConstant.INTENT_REQUEST_EDIT_PROFILE) {
            // A profile edit that changed the tracker style re-reads the sensor (which must be in
            // the cache) and the profile, then restarts. This branch does not return, so super
            // runs once at the end.
            if (resultCode == HardwareConstant.INTENT_RESULT_TRACKER_STYLE_CHANGED) {
                Timber.d("INTENT_RESULT_TRACKER_STYLE_CHANGED")
                if (mSensorData != null) {
                    mSensorData = GlobalCache.cacheSensorList?.find {
                        it.id == mSensorData!!.id
                    }!!
                }

                mProfileData = GlobalCache.cacheProfileList?.find {
                    it.profileId == mProfileData?.profileId
                }

                finish()
                // restart this activity with the updated data
                val intent = Intent(this@HomeProfileActivity, HomeProfileActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("profile_data", mProfileData)
                bundle.putParcelable("sensor_data", mSensorData)
                bundle.putParcelable("week_activity_data", mCurrentWeekActivityData)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        } else if (requestCode == AppConstants.INTENT_REQUEST_MONTH_VIEW) {
            Timber.d("INTENT_REQUEST_MONTH_VIEW")
            // Records were edited in the month view, so the week currently shown is reloaded.
            if (resultCode == AppConstants.INTENT_RESULT_EDIT_LIST) {
                mPresenter.getProfileWeekActivityList(listOf(mProfileData!!.profileId), mWeekActivityData!!.weekIndex)
            }
        }


        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Opens the month view in mark-away mode. Edits made there come back as
     * INTENT_RESULT_EDIT_LIST.
     */
    override fun onMarkAway() {
        Timber.d("onMarkAway")
        if (mProfileData != null) {
            val intent = Intent(this, MonthRecordActivity::class.java)
            intent.putExtra("profile_data", mProfileData)
            intent.putExtra("is_need_mark_away", true)
            this.startActivityForResult(intent, AppConstants.INTENT_REQUEST_MONTH_VIEW)
        }
    }

    /**
     * A record added from the sheet reloads the shown week. Both the profile and the shown week
     * must be set.
     */
    override fun onSaveRecord() {
        Timber.d("onSaveRecord")
        mPresenter.getProfileWeekActivityList(listOf(mProfileData!!.profileId), mWeekActivityData!!.weekIndex)
    }

    /**
     * Rounds the largest slot total up to the next scale step: 120, 180, 240, 360, 480, or else
     * 720 s. So 0 gives 120, 181 gives 240 and 500 gives 720.
     */
    private fun getMaxDurationLimit(maxDuration: Int): Float {
        return when {
            maxDuration <= 120 -> {
                120f
            }

            maxDuration > 120 && maxDuration <= 180 -> {
                180f
            }

            maxDuration > 180 && maxDuration <= 240 -> {
                240f
            }

            maxDuration > 240 && maxDuration <= 360 -> {
                360f
            }

            maxDuration > 360 && maxDuration <= 480 -> {
                480f
            }

            else -> {
                720f
            }
        }
    }
}
