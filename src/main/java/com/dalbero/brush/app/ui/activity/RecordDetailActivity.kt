/*
 * Shows one brushing record, passed in the launching intent under "record_data", as a timing bar,
 * movement percentages, an engagement bar chart, tips and an improve-area pager. onCreate reads
 * the record in initView and lays out everything the record already holds. Only for records that
 * are not manual does loadData ask the presenter. Its onGetRecordInfoResult callback then fills
 * the tips and the chart, and after 200 ms the pager. Every step reads the shared mBrushActivity,
 * so initView must run before any other step, and setUpViewPager must run before the pager is
 * filled.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.dalbero.brush.R
import com.dalbero.brush.app.data.protocol.ImproveArea
import com.dalbero.brush.app.injection.component.DaggerAppModuleComponent
import com.dalbero.brush.app.presenter.GetRecordInfoPresenter
import com.dalbero.brush.app.presenter.view.GetRecordInfoView
import com.dalbero.brush.app.ui.adapter.ImproveAreaPagerAdapter
import com.dalbero.brush.app.ui.fragment.BrushInfoBottomSheetDialogFragment
import com.dalbero.brush.app.ui.fragment.LearnEngagementBottomSheetDialogFragment
import com.dalbero.brush.app.ui.fragment.LearnTimingMetricsBottomSheetDialogFragment
import com.dalbero.brush.base.common.AppManager
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.ext.browse
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter

import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_record_detail.*

import org.joda.time.DateTime

import timber.log.Timber

class RecordDetailActivity :
    BaseMvpActivity<GetRecordInfoPresenter>(),
    GetRecordInfoView {

    /**
     * Set once in initView from the intent extra; being lateinit, any read before initView throws.
     */
    private lateinit var mBrushActivity: BrushActivity

    /**
     * Stays false unless the intent carries "is_from_push"; onBackPressed reads it to decide
     * whether to rebuild the home screen.
     */
    private var isFromPush = false

    /**
     * Created only in setUpViewPager, which initView calls only for records that are not manual;
     * loadData asks the presenter only for the same records, so the pager fill that follows sees
     * it set.
     */
    private lateinit var mImproveAreaPagerAdapter: ImproveAreaPagerAdapter

    /**
     * The width of the data draw
     */
    private val BAR_WIDTH = 6f

    /**
     * The interval between data draw
     */
    private val BAR_SPACE = 4f

    /**
     * The interval between the origin position of Y axis to first data draw
     */
    private val BAR_X_PRE = 4f

    /**
     * setContentView must come before initView, because initView touches the synthetic view
     * properties of that layout; initView must come before loadData, because loadData reads
     * mBrushActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_record_detail)

        initView()

        loadData()
    }

    private fun loadData() {
        // Manual records send no request, so their screen keeps the no-data state that initView
        // set.
        if (!mBrushActivity.isManual) {
            mPresenter.getRecordInfo(mBrushActivity)
        }
    }

    private fun initChart() {
        mEngagementChart.description.isEnabled = false

        mEngagementChart.setPinchZoom(false)

        // draw shadows for each bar that show the maximum value
        mEngagementChart.setDrawBarShadow(false)

        mEngagementChart.setDrawGridBackground(false)

        // An empty no-data text keeps the chart blank, not showing the library's message, until
        // drawChart gives it data or for manual records that never get any.
        mEngagementChart.setNoDataText("")
    }

    private fun initChartXY() {
        val xAxis: XAxis = mEngagementChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = Color.rgb(130, 130, 130)
        xAxis.setDrawGridLines(true)
        // X values are in pixels, since drawChart places entries at dipToPx positions, so the
        // minimum is -1 dp converted to pixels; at density 2.75 that is -2, because dipToPx
        // truncates toward zero.
        xAxis.axisMinimum = dipToPx(-1f).toFloat()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val font: Typeface = BaseApplication.context.resources.getFont(R.font.sf_pro_text_regular)
            xAxis.typeface = font
        }
        // Default step is 30 when engagement or xStep is missing, giving 3 after the integer
        // division by 10.
        val xStep = (mBrushActivity?.engagement?.xStep ?: 30) / 10

        val valueFormatter: ValueFormatter = object : ValueFormatter() {
            // Labels map the pixel position to seconds as xStep * barCount * value / axisMaximum.
            // With xStep 30 (so 3), 20 bars and density 2, drawChart sets the maximum to 203 dp =
            // 406 px, so the label at 406 px is 3*20*406/406 = 60 → "60s" and the one at 203 px is
            // "30s".
            override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
                // Falls back to 1 when there is no axis, so the division never runs on a missing
                // maximum.
                val count = axis?.mAxisMaximum?.toInt() ?: 1
                val s =
                    xStep * (mBrushActivity.engagement?.engagementData?.size
                        ?: 0) * value / count
                Timber.d("getAxisLabel: $value, ")
                return s.toInt().toString() + "s"
            }
        }
        xAxis.setValueFormatter(valueFormatter)

        // The maximum falls back to 100 when engagement or yMax is missing; the same value caps
        // the left and right axes.
        var yMax = mBrushActivity?.engagement?.yMax?.toFloat() ?: 100f
        val leftAxis: YAxis = mEngagementChart.axisLeft
        leftAxis.granularity = 1f
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = yMax
        leftAxis.setDrawGridLines(true)
        // Forcing 4 labels spreads them evenly from 0 to yMax. With yMax 100 they fall at 0, 33.3,
        // 66.7 and 100, which round to the four values matched below; with another yMax, labels
        // that don't round to exactly 0, 33, 67 or 100 come out blank.
        leftAxis.setLabelCount(4, true)
        leftAxis.textColor = Color.rgb(130, 130, 130)
        val redYValue = mBrushActivity?.engagement?.redMax
        val yellowYValue = mBrushActivity?.engagement?.yellowMax
        val greenYValue = mBrushActivity?.engagement?.greenMax1

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val font: Typeface = BaseApplication.context.resources.getFont(R.font.sf_pro_text_regular)
            leftAxis.typeface = font
        }
        leftAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                Timber.d("getFormattedValue: $value")
                val statusValue = value.roundToInt()
                Timber.d("getFormattedValue: $statusValue")
                // Only these four exact rounded values get text; any other label is an empty
                // string.
                return when (statusValue) {
                    0 -> "Low"
                    33 -> "Fair"
                    67 -> "Good"
                    100 -> "Excellent"
                    else -> ""
                }
            }
        }

        // The right axis mirrors the left range but draws only its line, closing the chart frame
        // on the right edge.
        val rightAxis: YAxis = mEngagementChart.axisRight
        rightAxis.setDrawLabels(false)
        rightAxis.axisMaximum = yMax
        rightAxis.axisMinimum = 0f
        rightAxis.setDrawGridLines(false)
        rightAxis.setDrawAxisLine(true)

        mEngagementChart.legend.isEnabled = false
    }

    /**
     * Splits the engagement samples into three colored bar sets by threshold and sizes the x axis
     * so every bar fits. When engagement is null the three sets stay empty and the x maximum is
     * left as it was.
     */
    private fun drawChart() {
        val values1 = ArrayList<BarEntry>()
        val values2 = ArrayList<BarEntry>()
        val values3 = ArrayList<BarEntry>()

        var maxX = 0f
        if (mBrushActivity.engagement != null) {
            val yMax = mBrushActivity?.engagement?.yMax ?: 100
            val engagementData = mBrushActivity.engagement!!.engagementData
            // Bar i sits at BAR_X_PRE + i*(BAR_SPACE + BAR_WIDTH) dp, so 4, 14, 24 ... dp, and
            // each is converted to pixels when the entry is made.
            engagementData.forEachIndexed { index, entry ->
                val xFloat = BAR_X_PRE + index * (BAR_SPACE + BAR_WIDTH)
                maxX = max(maxX, xFloat)
                // Above yellowMax goes to the green set, clamped to yMax; otherwise above redMax
                // goes to yellow; otherwise red. With redMax 30, yellowMax 60 and yMax 100: 120 →
                // green drawn at 100, 45 → yellow, 30 → red, since the tests are strictly greater.
                if (entry > mBrushActivity.engagement!!.yellowMax) {
                    val value = if (entry > yMax) yMax else entry
                    values1.add(BarEntry(dipToPx(xFloat).toFloat(), value.toFloat()))
                } else {
                    if (entry > mBrushActivity.engagement!!.redMax) {
                        values2.add(BarEntry(dipToPx(xFloat).toFloat(), entry.toFloat()))
                    } else {
                        values3.add(BarEntry(dipToPx(xFloat).toFloat(), entry.toFloat()))
                    }
                }
            }
            // Leaves half a bar plus one more bar width after the last bar's center. With no
            // samples maxX stays 0, so the maximum is 9 dp.
            mEngagementChart.xAxis.axisMaximum = dipToPx(maxX + BAR_WIDTH / 2 + BAR_WIDTH).toFloat()
        }

        val set1: BarDataSet
        val set2: BarDataSet
        val set3: BarDataSet
            set1 = BarDataSet(values1, "green")
            set2 = BarDataSet(values2, "yellow")
            set3 = BarDataSet(values3, "red")

            // Set order and colors decide the stacking and legend order; green, yellow, red here
            // match the labels given above.
            set1.setColor(Color.rgb(173, 222, 92))
        set2.setColor(Color.rgb(255, 176, 62))
        set3.setColor(Color.rgb(246, 108, 108))

            val dataSets = ArrayList<BarDataSet>()
            dataSets.add(set1)
            dataSets.add(set2)
            dataSets.add(set3)

            val data = BarData(dataSets)

            mEngagementChart.data = data
        // Value labels and bar width are set on the data after it is attached; bar width is in
        // x-axis units, which are pixels here, so it matches the dp-to-px entry spacing.
        mEngagementChart.data.setDrawValues(false)
        mEngagementChart.data.barWidth = dipToPx(BAR_WIDTH).toFloat()
        // disable scroll/zoom action
        mEngagementChart.setTouchEnabled(false)
        mEngagementChart.invalidate();
    }

    private fun initView() {
        // The !! throws if the launching intent has no "record_data" parcelable.
        mBrushActivity = intent.getParcelableExtra("record_data")!!

        if (intent.hasExtra("is_from_push")) {
            isFromPush = intent.getBooleanExtra("is_from_push", false)
        }

        Timber.d("data: $mBrushActivity")

        // The timing bar is laid out here for every record, both manual and sensor ones.
        calculatePosition()

        // The title is the record's createTime printed through the zone-aware full date formatter.
        mTitleCenterTv.text = FormatterUtils.getDateFullFormatterForZoneId().print(
            DateTime(mBrushActivity.createTime)
        )
        mBackBtn.setThrottledOnClickListener {
            onBackPressed()
        }
        mBrushDurationInfoIv.setThrottledOnClickListener {
            showTimingMetrics()
        }
        mMovementInfoIv.setThrottledOnClickListener {
            showMovementInfo()
        }
        mEngagementInfoIv.setThrottledOnClickListener {
            showEngagementInfo()
        }

        // Manual records swap every data section for its no-data text, hide all tip containers and
        // show the device and web prompts. Sensor records do the opposite, and their tips are
        // shown later by setUpTips.
        if (mBrushActivity.isManual) {
            mManualAddTitleTv.visibility = View.VISIBLE

            mEngagementNoDataTv.visibility = View.VISIBLE
            mEngagementDataContainer.visibility = View.GONE

            mMovementNoDataTv.visibility = View.VISIBLE
            mMovementDataContainer.visibility = View.GONE

            mImprovementNoDataTv.visibility = View.VISIBLE
            mImprovementDataContainer.visibility = View.GONE

            mNeedDeviceTv.visibility = View.VISIBLE
            mWebTv.visibility = View.VISIBLE

            mBrushTipContainer.visibility = View.GONE
            mEngagementTipContainer.visibility = View.GONE
            mMovementTipContainer.visibility = View.GONE
            mImprovementTipContainer.visibility = View.GONE

            mWebTv.setThrottledOnClickListener {
                browse("https://www.vendor.example/#")
            }
        } else {
            mManualAddTitleTv.visibility = View.GONE

            mEngagementNoDataTv.visibility = View.GONE
            mEngagementDataContainer.visibility = View.VISIBLE

            mMovementNoDataTv.visibility = View.GONE
            mMovementDataContainer.visibility = View.VISIBLE

            // The movement shares are fractions scaled to whole percents, e.g. circular 0.456 →
            // 46%.
            mCircularTv.text = "${(mBrushActivity.circular * 100).roundToInt()}%"
            mHorizontalTv.text = "${(mBrushActivity.horizontal * 100).roundToInt()}%"
            mVerticalTv.text = "${(mBrushActivity.vertical * 100).roundToInt()}%"

            mImprovementNoDataTv.visibility = View.GONE
            mImprovementDataContainer.visibility = View.VISIBLE

            // Only sensor records get a pager adapter, so only they can later receive improve-area
            // data.
            setUpViewPager()

            mNeedDeviceTv.visibility = View.GONE
            mWebTv.visibility = View.GONE
        }

        // Share and chart setup run for both kinds of record; the chart stays empty unless
        // drawChart runs.
        setUpShare()
        initChart()
    }

    private fun setUpShare() {
        mShareBtn.setThrottledOnClickListener {
            val intent = Intent(this@RecordDetailActivity, ShareRecordActivity::class.java)
            // Hands the same record on under the same "record_data" key that initView reads here.
            intent.putExtras(Bundle().apply {
                putParcelable("record_data", mBrushActivity)
            })
            startActivity(intent)
        }
    }

    private fun setUpViewPager() {
        mImproveAreaPagerAdapter = ImproveAreaPagerAdapter(this)
        mImprovementPager.adapter = mImproveAreaPagerAdapter
        // Keeps the three paginator dots in step with the visible page as the user swipes.
        mImprovementPager.addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    setupBackground(position)
                }
            },
        )
        // The middle dot starts selected because setImproveAreaViewBasedServer later opens page 1.
        mPaginatorOneIv.isSelected = false
        mPaginatorTwoIv.isSelected = true
        mPaginatorThreeIv.isSelected = false
    }

    private fun setupBackground(position: Int) {
        // Only positions 0 to 2 are handled; any other position leaves the dots unchanged.
        when (position) {
            0 -> {
                mPaginatorOneIv.isSelected = true
                mPaginatorTwoIv.isSelected = false
                mPaginatorThreeIv.isSelected = false
            }
            1 -> {
                mPaginatorOneIv.isSelected = false
                mPaginatorTwoIv.isSelected = true
                mPaginatorThreeIv.isSelected = false
            }
            2 -> {
                mPaginatorOneIv.isSelected = false
                mPaginatorTwoIv.isSelected = false
                mPaginatorThreeIv.isSelected = true
            }
        }
    }

    /**
     * Turns the server's eight-character quadrantColor into one ImproveArea. Each character maps
     * to true unless it is 'g'. The order is outside TR, TL, BR, BL, then inside TR, TL, BR, BL,
     * so "gggxgggg" marks only the outside bottom-left.
     */
    private fun setImproveAreaViewBasedServer() {
        if(mBrushActivity.quadrantColor.isNotEmpty()) {
            Timber.d("setImproveAreaViewBasedServer:${mBrushActivity.quadrantColor}")
            val quadrantColorString = mBrushActivity.quadrantColor
            val toCharArray = quadrantColorString.toCharArray()

            // A non-empty string of any length other than 8 sets no data and leaves the page
            // unchanged.
            if(toCharArray.size == 8) {
                val outsideTR = if(toCharArray[0] == 'g') false else true
                val outsideTL = if(toCharArray[1] == 'g') false else true
                val outsideBR = if(toCharArray[2] == 'g') false else true
                val outsideBL = if(toCharArray[3] == 'g') false else true
                val insideTR = if(toCharArray[4] == 'g') false else true
                val insideTL = if(toCharArray[5] == 'g') false else true
                val insideBR = if(toCharArray[6] == 'g') false else true
                val insideBL = if(toCharArray[7] == 'g') false else true

                val improveArea = ImproveArea()
                improveArea.isShowInTopRight = insideTR
                improveArea.isShowInBottomRight = insideBR
                improveArea.isShowInTopLeft = insideTL
                improveArea.isShowInBottomLeft = insideBL
                improveArea.isShowOutTopRight = outsideTR
                improveArea.isShowOutBottomRight = outsideBR
                improveArea.isShowOutTopLeft = outsideTL
                improveArea.isShowOutBottomLeft = outsideBL

                // All three pages share this one ImproveArea instance, so they show the same
                // quadrants.
                val improveAreaList = listOf(improveArea, improveArea, improveArea)
                mImproveAreaPagerAdapter.setData(improveAreaList.toMutableList())
                mImprovementPager.currentItem = 1
            }
        } else {
            // With no color string, each page gets a default ImproveArea.
            val improveAreaList = listOf(ImproveArea(), ImproveArea(), ImproveArea())
            mImproveAreaPagerAdapter.setData(improveAreaList.toMutableList())
            mImprovementPager.currentItem = 1
        }
    }

    private fun showTimingMetrics() {
        val learnTimingMetricsBottomSheetDialogFragment =
            LearnTimingMetricsBottomSheetDialogFragment.newInstance()
        learnTimingMetricsBottomSheetDialogFragment.show(
            supportFragmentManager,
            "LearnTimingMetricsBottomSheetDialogFragment",
        )
        // The record is handed to the fragment after show has been called.
        learnTimingMetricsBottomSheetDialogFragment.setBrushActivity(mBrushActivity)
    }

    private fun showMovementInfo() {
        // This sheet is shown without the record.
        val brushInfoBottomSheetDialogFragment = BrushInfoBottomSheetDialogFragment.newInstance()
        brushInfoBottomSheetDialogFragment.show(
            supportFragmentManager,
            "BrushInfoBottomSheetDialogFragment",
        )
    }

    private fun showEngagementInfo() {
        val learnEngagementBottomSheetDialogFragment =
            LearnEngagementBottomSheetDialogFragment.newInstance()
        learnEngagementBottomSheetDialogFragment.setBrushActivity(mBrushActivity)
        learnEngagementBottomSheetDialogFragment.show(
            supportFragmentManager,
            "LearnEngagementBottomSheetDialogFragment",
        )
    }

    private fun calculatePosition() {
        // The bar's full span is the screen width less 60 dp. E.g. 1080 px at density 3 gives 1080
        // - 180 = 900 px.
        val maxWidth = resources.displayMetrics.widthPixels - dipToPx(60f)
        Timber.d("maxWidth: $maxWidth")
        // A zero logDuration would divide by zero, so the bar, its labels and the summary texts
        // keep their layout defaults.
        if (mBrushActivity.logDuration != 0) {
            val percentage: Double = mBrushActivity.duration.toDouble() / mBrushActivity.logDuration
            Timber.d("logDuration: ${mBrushActivity.logDuration}")
            Timber.d("duration: ${mBrushActivity.duration}")
            Timber.d("percentage: $percentage")
            Timber.d("maxWidth: $maxWidth")
            // With logDuration 120, duration 90 and start 10 on a 900 px span: progress 0.75*900 =
            // 675 px, start 10/120*900 = 75 px, end 900 - 675 - 75 = 150 px.
            val progressWidth = (percentage * maxWidth).roundToInt()
            Timber.d("progressWidth: $progressWidth")

            val startPercentage: Double = mBrushActivity.start.toDouble() / mBrushActivity.logDuration
            Timber.d("startPercentage: $startPercentage")
            val startWidth = (startPercentage * maxWidth).roundToInt()

            Timber.d("startWidth: $startWidth")
            // Can go negative if start plus duration exceed logDuration, pushing the end markers
            // past the right edge.
            val endWidth = maxWidth - progressWidth - startWidth
            Timber.d("endWidth: $endWidth")

            mStartTimeTv.text = "${mBrushActivity.start}${getString(R.string.sec_short)}"
            mEndTimeTv.text = "${mBrushActivity.end}${getString(R.string.sec_short)}"

            // The start markers are offset from the left by startWidth. The end markers are
            // aligned to the parent end, so endWidth is their right margin, and both sets line up
            // with the bar's two ends.
            setProgressViewPosition(mProgressView, progressWidth, startWidth, endWidth)
            setStartTimeTvMargin(startWidth, 0)
            setStartTvMargin(startWidth, 0)
            setStartDividerMargin(startWidth, 0)
            setEndTimeTvMargin(0, endWidth)
            setEndTvMargin(0, endWidth)
            setEndDividerMargin(0, endWidth)

            // Manual records show placeholders for total time and efficiency; sensor records show
            // consistencyScore as a percent, e.g. 0.835 → 84%.
            if (mBrushActivity.isManual) {
                mTotalTimeTv.text = "${getString(R.string.default_slash)}${getString(R.string.sec_short)}"
                mEfficientTimeTv.text = "${mBrushActivity.duration}${getString(R.string.sec_short)}"
                mEfficiencyTv.text = "${getString(R.string.default_slash)}%"
            } else {
                mTotalTimeTv.text = "${mBrushActivity.logDuration}${getString(R.string.sec_short)}"
                mEfficientTimeTv.text = "${mBrushActivity.duration}${getString(R.string.sec_short)}"
                mEfficiencyTv.text = "${
                    (mBrushActivity.consistencyScore * 100).roundToInt()
                }%"
            }
        }
    }

    /**
     * Each helper here builds fresh LayoutParams, so any rules the XML layout gave the view are
     * replaced by the ones added here. This divider is 2×8 dp and sits above the progress view.
     */
    private fun setStartDividerMargin(leftPadding: Int, rightPadding: Int) {
        val layoutParams = RelativeLayout.LayoutParams(dipToPx(2f), dipToPx(8f))
            .apply {
                addRule(RelativeLayout.ABOVE, R.id.mProgressView)
                setMargins(
                    leftPadding,
                    0,
                    rightPadding,
                    0,
                )
            }
        mStartDividerView.layoutParams = layoutParams
    }

    /**
     * The start label sits below the bar, shifted right by the start margin.
     */
    private fun setStartTvMargin(leftPadding: Int, rightPadding: Int) {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            addRule(RelativeLayout.BELOW, R.id.mProgressView)
            setMargins(
                leftPadding,
                0,
                rightPadding,
                0,
            )
        }
        mStartTv.layoutParams = layoutParams
    }

    /**
     * The start time label sits above the bar, at the same left offset as the start divider.
     */
    private fun setStartTimeTvMargin(leftPadding: Int, rightPadding: Int) {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            addRule(RelativeLayout.ABOVE, R.id.mProgressView)
            setMargins(
                leftPadding,
                0,
                rightPadding,
                0,
            )
        }
        mStartTimeTv.layoutParams = layoutParams
    }

    /**
     * Aligned to the parent end, so only the right margin positions this divider.
     */
    private fun setEndDividerMargin(leftPadding: Int, rightPadding: Int) {
        val layoutParams = RelativeLayout.LayoutParams(dipToPx(2f), dipToPx(8f))
            .apply {
                addRule(RelativeLayout.ABOVE, R.id.mProgressView)
                addRule(RelativeLayout.ALIGN_PARENT_END)
                setMargins(
                    leftPadding,
                    0,
                    rightPadding,
                    0,
                )
            }
        mEndDividerView.layoutParams = layoutParams
    }

    /**
     * The end label sits below the bar; like the other end markers, it is anchored to the right
     * edge.
     */
    private fun setEndTvMargin(leftPadding: Int, rightPadding: Int) {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            addRule(RelativeLayout.BELOW, R.id.mProgressView)
            addRule(RelativeLayout.ALIGN_PARENT_END)
            setMargins(
                leftPadding,
                0,
                rightPadding,
                0,
            )
        }
        mEndTv.layoutParams = layoutParams
    }

    /**
     * The end time label sits above the bar, at the same right offset as the end divider.
     */
    private fun setEndTimeTvMargin(leftPadding: Int, rightPadding: Int) {
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            addRule(RelativeLayout.ABOVE, R.id.mProgressView)
            addRule(RelativeLayout.ALIGN_PARENT_END)
            setMargins(
                leftPadding,
                0,
                rightPadding,
                0,
            )
        }
        mEndTimeTv.layoutParams = layoutParams
    }

    /**
     * The bar is 14 dp tall and vertically centered, its width given in pixels by
     * calculatePosition, with its left and right margins set to the start and end gaps.
     */
    private fun setProgressViewPosition(view: View, width: Int, leftPadding: Int, rightPadding: Int) {
        val layoutParams = RelativeLayout.LayoutParams(
            width,
            dipToPx(14f),
        ).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            setMargins(
                leftPadding,
                0,
                rightPadding,
                0,
            )
        }
        view.layoutParams = layoutParams
    }

    /**
     * Finishes without calling super. When opened from a push, every activity AppManager tracks is
     * closed and HomeActivity is started, so back lands on home, not in an empty task.
     */
    override fun onBackPressed() {
        finish()

        // back to home
        if (isFromPush) {
            Timber.d("isFromPush: $isFromPush")
            AppManager.getInstance().finishAllActivity()
            startActivity(Intent(this@RecordDetailActivity, HomeActivity::class.java))
        }
    }

    override fun injectComponent() {
        // Builds the injection graph with a new HardwareRestModule and injects this activity's
        // presenter.
        DaggerAppModuleComponent.builder()
            .activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .build()
            .inject(this)
        // Attaching the view is what lets the presenter deliver onGetRecordInfoResult here.
        mPresenter.mView = this
    }

    /**
     * Reads the record held in mBrushActivity.
     */
    override fun onGetRecordInfoResult(record: BrushActivity) {
        setUpTips()

        // The chart is built only when engagement exists. initChartXY sets the axes and
        // formatters, and drawChart then fixes the x maximum from the bar count.
        if (mBrushActivity.engagement != null) {
            mEngagementContainer.visibility = View.VISIBLE

            initChartXY()
            drawChart()
        } else {
            mEngagementContainer.visibility = View.GONE
        }

        // Posts the pager fill to the main thread 200 ms later, after the chart work above.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                setImproveAreaViewBasedServer()
            },
            200,
        )
    }

    /**
     * Each of the four tip containers is shown only when its text is non-null and non-empty; null
     * and empty both hide it.
     */
    private fun setUpTips() {
        mBrushActivity.tipDuration?.let {
            if (it.isNotEmpty()) {
                mBrushTipContainer.visibility = View.VISIBLE
                mBrushTipTv.text = mBrushActivity.tipDuration
            } else {
                mBrushTipContainer.visibility = View.GONE
            }
        } ?: run {
            mBrushTipContainer.visibility = View.GONE
        }

        mBrushActivity.tipEngagement?.let {
            if (it.isNotEmpty()) {
                mEngagementTipContainer.visibility = View.VISIBLE
                mEngagementTipTv.text = mBrushActivity.tipEngagement
            } else {
                mEngagementTipContainer.visibility = View.GONE
            }
        } ?: run {
            mEngagementTipContainer.visibility = View.GONE
        }

        mBrushActivity.tipMovement?.let {
            if (it.isNotEmpty()) {
                mMovementTipContainer.visibility = View.VISIBLE
                mMovementTipTv.text = mBrushActivity.tipMovement
            } else {
                mMovementTipContainer.visibility = View.GONE
            }
        } ?: run {
            mMovementTipContainer.visibility = View.GONE
        }

        mBrushActivity.tipArea?.let {
            if (it.isNotEmpty()) {
                mImprovementTipContainer.visibility = View.VISIBLE
                mImprovementTipTv.text = mBrushActivity.tipArea
            } else {
                mImprovementTipContainer.visibility = View.GONE
            }
        } ?: run {
            mImprovementTipContainer.visibility = View.GONE
        }
    }

    /**
     * Converts dp to pixels rounding half up for positive values, e.g. 6 dp at density 2.75 → 16.5
     * + 0.5 = 17 px. Negative input truncates toward zero instead.
     */
    private fun dipToPx(dpValue: Float): Int {
        val scale: Float = resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
