/*
 * A two-page ViewPager adapter inflates the same chart layout for each page and shows one of its
 * two containers. Page 0 holds a bar-only MPAndroidChart CombinedChart over a background image
 * chosen from the bar data's maximum. Page 1 draws bars and scatter points together and fills two
 * text lines with a maximum timer value. Data arrives through setData, and because getItemPosition
 * returns POSITION_NONE, every notifyDataSetChanged makes the pager rebuild both pages from the
 * current chartData. Taps on either page's "away" text go to the single listener stored by
 * setOnMarkAwayListener.
 */
package com.dalbero.brush.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.dalbero.brush.R
import com.dalbero.brush.app.data.protocol.ChartData
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.utils.CommonUtils
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.CombinedData

import timber.log.Timber

class ChartPagerAdapter(var mContext: Context) : PagerAdapter() {

    /**
     * Read on every instantiateItem; while null, both charts get an empty CombinedData, page 0
     * keeps whatever background the layout provides, and page 1 shows 120 in its texts.
     */
    var chartData: ChartData? = null
    /**
     * Read at tap time through a safe call, so taps do nothing until a listener is set, and a
     * listener set after the pages are built still receives them.
     */
    private var onMarkAwayListener: OnMarkAwayListener? = null

    private val SCATTER_X_INTERVAL = 45F
    private val SCATTER_Y_INTERVAL = 15F
    /**
     * 45 + 14 = 59, the same value as BAR_X_PRE.
     */
    private val SCATTER_X_PRE = SCATTER_X_INTERVAL + 14
    private val SCATTER_Y_GREEN = 13F
    private val SCATTER_Y_YELLOW = 11F
    private val BAR_X_PRE = 59F
    /**
     * Height in dp that becomes, via dipToPx, the y-axis maximum of both charts; at density 2.0 it
     * is 143 × 2 + 0.5 = 286.5, truncated to 286 px.
     */
    private val BAR_Y = 143F

    /**
     * 143 - 13 = 130; the yellow variant below is 143 - 11 = 132.
     */
    private val MAX_SCATTER_Y_GREEN = BAR_Y - SCATTER_Y_GREEN
    private val MAX_SCATTER_Y_YELLOW = BAR_Y - SCATTER_Y_YELLOW

    private val MIN_SCATTER_Y_GREEN = 13F
    private val MIN_SCATTER_Y_YELLOW = 11F

    /**
     * Replaces the data and notifies the pager; together with POSITION_NONE this destroys and
     * re-creates the pages instead of keeping charts built from old data.
     */
    fun setData(sources: ChartData) {
        this.chartData = sources
        notifyDataSetChanged()
    }

    /**
     * Fixed at two, matching the two branches of instantiateItem; any other position would inflate
     * the layout without configuring either container.
     */
    override fun getCount(): Int {
        return 2
    }

    /**
     * The page key is the inflated root view itself, which instantiateItem returns, so identity of
     * the two is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Marks every page as changed, so the pager never reuses a page across notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Builds page 0 or page 1 from one layout by toggling container visibility, configures that
     * page's chart, assigns its data and attaches the view to the container.
     */
    override fun instantiateItem(
        container: ViewGroup,
        position: Int
    ): Any {
        // Inflated without a parent, so the root's layout_* attributes are not applied; the view
        // is attached only at addView below.
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.layout_chart_item, null)
        when (position) {
            0 -> {
                Timber.d("draw bar chart")
                // Page 0 shows only the bar container; the combined container stays in the
                // hierarchy but is gone.
                view.findViewById<LinearLayout>(R.id.mBarChartContainer).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.mCombinedChartContainer).visibility = View.GONE

                // The tap is handled by the project's setThrottledOnClickListener extension and
                // forwarded to the listener.
                view.findViewById<TextView>(R.id.mBarChartAwayTv).setThrottledOnClickListener{
                    onMarkAwayListener?.onMarkAway()
                }

                view.findViewById<CombinedChart>(R.id.mCombinedChart2).description.isEnabled = false
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).setPinchZoom(false)
                // 350 dp converted to pixels, so the x range depends on screen density; at density
                // 3.0 it is 350 × 3 + 0.5 = 1050.5, truncated to 1050.
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).xAxis.axisMaximum =
                    (350f.dipToPx()).toFloat()

                // Both y axes share the same BAR_Y-derived maximum, so bar heights are scaled
                // against the same pixel range on either side.
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).axisLeft.axisMaximum =
                    (BAR_Y.dipToPx()).toFloat()
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).axisRight.axisMaximum =
                    (BAR_Y.dipToPx()).toFloat()

                view.findViewById<CombinedChart>(R.id.mCombinedChart2).setDrawGridBackground(false)
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).setDrawBarShadow(false)
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).setHighlightFullBarEnabled(false)
                // The chart is display-only: no touch, no pinch zoom, no highlight.
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).setTouchEnabled(false)
                // Only BAR is listed, so this page renders bar data alone.
                view.findViewById<CombinedChart>(R.id.mCombinedChart2)
                    .drawOrder =
                    arrayOf(CombinedChart.DrawOrder.BAR)

                val rightAxis = view.findViewById<CombinedChart>(R.id.mCombinedChart2).axisRight
                rightAxis.setDrawGridLines(false)
                rightAxis.axisMinimum = 0f // this replaces setStartAtZero(true)

                val leftAxis = view.findViewById<CombinedChart>(R.id.mCombinedChart2).axisLeft
                leftAxis.setDrawGridLines(false)
                leftAxis.axisMinimum = 0f // this replaces setStartAtZero(true)

                val xAxis = view.findViewById<CombinedChart>(R.id.mCombinedChart2).xAxis
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                xAxis.setDrawGridLines(false)
                // With the x axis and both y axes disabled and their labels and grid lines off,
                // only the bars are drawn over the background image.
                xAxis.isEnabled = false
                xAxis.setDrawLabels(false)
                xAxis.axisMinimum = 0f // this replaces setStartAtZero(true)

                xAxis.granularity = 1f

                view.findViewById<CombinedChart>(R.id.mCombinedChart2).axisLeft.setDrawGridLines(
                    false
                )
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).axisLeft.isEnabled = false
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).axisLeft.setDrawLabels(false)
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).axisRight.setDrawGridLines(
                    false
                )

                view.findViewById<CombinedChart>(R.id.mCombinedChart2).axisRight.isEnabled = false
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).axisRight.setDrawLabels(false)

                view.findViewById<CombinedChart>(R.id.mCombinedChart2).legend.isEnabled = false

                // animate y
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).animateY(500)

                // set data
                val data = CombinedData()
                // Without data the chart receives an empty CombinedData.
                if (chartData != null) {
                    data.setData(chartData!!.barEntryData.barData)
                }

                // background image matches the largest bar value
                if (chartData != null) {
                    // Empty bar data falls back to the 120 background; otherwise maxY chooses it,
                    // and a value other than 120, 180, 240, 360, 480 or 720 leaves the image
                    // unchanged.
                    if(chartData!!.barEntryData.isEmpty){
                        setBarChartBg(view,120)
                    }else{
                        setBarChartBg(view,chartData!!.barEntryData.maxY)
                    }
                }
                // Data is assigned after all axis settings, and invalidate forces a redraw with
                // it.
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).data = data
                view.findViewById<CombinedChart>(R.id.mCombinedChart2).invalidate()
            }
            1 -> {
                Timber.d("draw combined chart")

                // Page 1 is the reverse of page 0: the combined container is shown and the bar
                // container is gone.
                view.findViewById<LinearLayout>(R.id.mBarChartContainer).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.mCombinedChartContainer).visibility = View.VISIBLE

                // Same listener as page 0; both pages trigger the identical callback.
                view.findViewById<TextView>(R.id.mCombinedChartAwayTv).setThrottledOnClickListener{
                    onMarkAwayListener?.onMarkAway()
                }

                view.findViewById<CombinedChart>(R.id.mCombinedChart).description.isEnabled = false
                view.findViewById<CombinedChart>(R.id.mCombinedChart).setPinchZoom(false)
                view.findViewById<CombinedChart>(R.id.mCombinedChart).xAxis.axisMaximum =
                    (350f.dipToPx()).toFloat()

                view.findViewById<CombinedChart>(R.id.mCombinedChart).axisLeft.axisMaximum =
                    (BAR_Y.dipToPx()).toFloat()
                view.findViewById<CombinedChart>(R.id.mCombinedChart).axisRight.axisMaximum =
                    (BAR_Y.dipToPx()).toFloat()

                view.findViewById<CombinedChart>(R.id.mCombinedChart).setDrawGridBackground(false)
                view.findViewById<CombinedChart>(R.id.mCombinedChart).setDrawBarShadow(false)
                view.findViewById<CombinedChart>(R.id.mCombinedChart).setHighlightFullBarEnabled(false)
                view.findViewById<CombinedChart>(R.id.mCombinedChart).setTouchEnabled(false)
                // draw bars behind scatter points
                view.findViewById<CombinedChart>(R.id.mCombinedChart)
                    .drawOrder =
                    arrayOf(CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.SCATTER)

                val rightAxis = view.findViewById<CombinedChart>(R.id.mCombinedChart).axisRight
                rightAxis.setDrawGridLines(false)
                rightAxis.axisMinimum = 0f // this replaces setStartAtZero(true)

                val leftAxis = view.findViewById<CombinedChart>(R.id.mCombinedChart).axisLeft
                leftAxis.setDrawGridLines(false)
                leftAxis.axisMinimum = 0f // this replaces setStartAtZero(true)

                val xAxis = view.findViewById<CombinedChart>(R.id.mCombinedChart).xAxis
                xAxis.position = XAxis.XAxisPosition.BOTTOM
                xAxis.setDrawGridLines(false)
                xAxis.isEnabled = false
                xAxis.setDrawLabels(false)
                xAxis.axisMinimum = 0f // this replaces setStartAtZero(true)

                xAxis.granularity = 1f

                view.findViewById<CombinedChart>(R.id.mCombinedChart).axisLeft.setDrawGridLines(
                    false
                )
                view.findViewById<CombinedChart>(R.id.mCombinedChart).axisLeft.isEnabled = false
                view.findViewById<CombinedChart>(R.id.mCombinedChart).axisLeft.setDrawLabels(false)
                view.findViewById<CombinedChart>(R.id.mCombinedChart).axisRight.setDrawGridLines(
                    false
                )

                view.findViewById<CombinedChart>(R.id.mCombinedChart).axisRight.isEnabled = false
                view.findViewById<CombinedChart>(R.id.mCombinedChart).axisRight.setDrawLabels(false)

                // legend
                view.findViewById<CombinedChart>(R.id.mCombinedChart).legend.isEnabled = false


                // animate y
                view.findViewById<CombinedChart>(R.id.mCombinedChart).animateY(500)

                view.findViewById<CombinedChart>(R.id.mCombinedChart).drawOrder =
                    arrayOf(CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.SCATTER)

                val data = CombinedData()



                // CombinedData keeps bar and scatter data in separate slots, so both calls add to
                // the chart rather than one replacing the other.
                if(this.chartData != null){
                    data.setData(chartData!!.combinedBarChartData.barData)
                    data.setData(chartData!!.combinedBarChartData.scatterData)
                }

                view.findViewById<CombinedChart>(R.id.mCombinedChart).data = data
                view.findViewById<CombinedChart>(R.id.mCombinedChart).invalidate()

                // Default shown in both texts when no chartData is set.
                var maxTimer:Int = 120
                if(chartData != null){
                    if(chartData!!.combinedBarChartData != null){
                        maxTimer = chartData!!.combinedBarChartData.maxTimer
                    }
                }
                // The formats are resolved through the application context, and maxTimer fills
                // their argument.
                view.findViewById<TextView>(R.id.mInfo1Tv).text =
                    BaseApplication.context.getString(R.string.brush_success_format, maxTimer)
                view.findViewById<TextView>(R.id.mInfo2Tv).text =
                    BaseApplication.context.getString(R.string.brush_fail_format, maxTimer)
            }
        }


        container.addView(view)
        return view
    }


    /**
     * Converts dp to px as dp × density + 0.5 truncated to Int, which rounds positive values; 143
     * at density 2.625 gives 375.375 + 0.5 = 375.875, so 375.
     */
    private fun Float.dipToPx(): Int {
        val scale = BaseApplication.context.resources.displayMetrics.density
        val pxValue = this * scale + 0.5f
        return pxValue.toInt()
    }


    /**
     * Chooses a background drawable by exact match on max, using the Chinese variant when
     * CommonUtils.isCnFlavor() or CommonUtils.isZh() is true and the English one otherwise;
     * unmatched values set nothing.
     */
    private fun setBarChartBg(view:View,max:Int) {
        when (max) {
            120 -> {
                if (CommonUtils.isCnFlavor() || CommonUtils.isZh()) {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_120_new_cn)
                }else {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_120_new_en)
                }
            }
            180 -> {
                if (CommonUtils.isCnFlavor() || CommonUtils.isZh()) {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_180_new_cn)
                }else {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_180_new_en)
                }
            }
            240 -> {
                if (CommonUtils.isCnFlavor() || CommonUtils.isZh()) {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_240_new_cn)
                }else {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_240_new_en)
                }
            }
            360 -> {
                if (CommonUtils.isCnFlavor() || CommonUtils.isZh()) {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_360_new_cn)
                }else {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_360_new_en)
                }
            }
            480 -> {
                if (CommonUtils.isCnFlavor() || CommonUtils.isZh()) {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_480_new_cn)
                }else {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_480_new_en)
                }
            }
            720 -> {
                if (CommonUtils.isCnFlavor() || CommonUtils.isZh()) {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_720_new_cn)
                }else {
                    view.findViewById<ImageView>(R.id.mBarChartBgIv)
                        .setImageResource(R.drawable.image_bar_chart_background_720_new_en)
                }
            }
        }
    }

    /**
     * The object is the View returned by instantiateItem, so the cast holds for pages this adapter
     * created.
     */
    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        `object`: Any
    ) {
        container.removeView(`object` as View)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnMarkAwayListener(onMarkAwayListener: OnMarkAwayListener) {
        this.onMarkAwayListener = onMarkAwayListener
    }

    /**
     * Callback without arguments, fired by the away text on either page.
     */
    interface OnMarkAwayListener {
        fun onMarkAway()
    }
}
