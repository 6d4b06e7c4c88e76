/*
 * Shows six profile scores as a filled radar chart in a bottom sheet, with a close button and a
 * button that opens an alert dialog built from string resources. The caller passes the scores
 * through setProfileData, and onViewCreated then picks the background, configures the chart and
 * draws it, in that order. The scores are read only in drawRadarChart during onViewCreated, so
 * data set after the view exists is not shown. Each score is treated as a fraction, scaled to a
 * percentage and capped at 100 to fit the fixed 0 to 100 axis.
 */
package com.dalbero.brush.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.MaterialDialog
import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import com.dalbero.brush.base.utils.CommonUtils
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet
import kotlinx.android.synthetic.main.dialog_learn_score_metrics.*
import java.util.ArrayList

class LearnScoringMetricsBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {
    /**
     * Held only in this field and not in the fragment arguments, so it is null unless
     * setProfileData ran on this instance.
     */
    private var mProfileData: ProfileData? = null

    companion object {
        fun newInstance() = LearnScoringMetricsBottomSheetDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_learn_score_metrics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // init views
        mCancelIv.setThrottledOnClickListener {
            dismiss()
        }
        mViewTechniqueTv.setThrottledOnClickListener {
            viewTechnique()
        }

        // The background must be chosen before drawing. initRadarChart must run before
        // drawRadarChart so the styling and the 0 to 100 axis are in place when data is attached.
        setUpRadarChartBg()
        initRadarChart()
        drawRadarChart()

        super.onViewCreated(view, savedInstanceState)
    }

    private fun viewTechnique() {
        MaterialDialog(requireContext()).show {
            title(R.string.brush_technique)
            message(R.string.bass_technique)
            positiveButton(R.string.confirm)
        }
    }

    private fun setUpRadarChartBg() {
        // Either condition alone switches to the localized background. Otherwise the background
        // from the layout stays.
        if (CommonUtils.isCnFlavor() || CommonUtils.isZh()) {
            mRadarChartContainer.setBackgroundResource(R.drawable.image_radar_chart_background_cn)
        }
    }

    /**
     * Must be called before the view is created, because drawRadarChart reads the field only once,
     * from onViewCreated.
     */
    fun setProfileData(profileData: ProfileData) {
        mProfileData = profileData
    }

    private fun initRadarChart() {
        mRadarChart.description.isEnabled = false
        mRadarChart.webLineWidth = 1f
        mRadarChart.webColor = Color.WHITE
        mRadarChart.webLineWidthInner = 1f
        mRadarChart.webColorInner = Color.WHITE
        mRadarChart.webAlpha = 100

        val yAxis: YAxis = mRadarChart.yAxis

        mRadarChart.xAxis.isEnabled = false

        yAxis.isEnabled = false
        yAxis.setDrawLabels(false)

        // The range is fixed rather than fitted to the data, so a capped score of 100 always
        // reaches the outer web ring and charts stay comparable.
        yAxis.axisMinimum = 0f
        yAxis.axisMaximum = 100f

        val legend = mRadarChart.legend
        legend.isEnabled = false
        mRadarChart.isRotationEnabled = false
    }

    private fun drawRadarChart() {
        // Without profile data the chart is left with no data set.
        val profileData = mProfileData ?: return
        // When all six scores are exactly zero, no data is attached and the chart stays empty
        // instead of drawing a collapsed shape.
        if (!(profileData.consistencyScore == 0.0 && profileData.countScore == 0.0 && profileData.techniqueScore == 0.0 && profileData.efficiencyScore == 0.0 && profileData.quadrantScore == 0.0 && profileData.durationScore == 0.0)) {
            val entries = mutableListOf<RadarEntry>()

            // Each fraction is scaled to a percentage and capped from above, e.g. 0.85 becomes 85f
            // and 1.2 becomes 100f.
            val countValue = if ((profileData.countScore * 100).toFloat() > 100f) 100f else (profileData.countScore * 100).toFloat()
            val positionValue = if ((profileData.quadrantScore * 100).toFloat() > 100f) 100f else (profileData.quadrantScore * 100).toFloat()
            val efficiencyValue = if ((profileData.efficiencyScore * 100).toFloat() > 100f) 100f else (profileData.efficiencyScore * 100).toFloat()
            val durationValue = if ((profileData.durationScore * 100).toFloat() > 100f) 100f else (profileData.durationScore * 100).toFloat()
            val techniqueValue = if ((profileData.techniqueScore * 100).toFloat() > 100f) 100f else (profileData.techniqueScore * 100).toFloat()
            val consistencyValue = if ((profileData.consistencyScore * 100).toFloat() > 100f) 100f else (profileData.consistencyScore * 100).toFloat()

            // The order of these adds fixes the order of the six spokes around the chart.
            entries.add(RadarEntry(countValue)) //Count
            entries.add(RadarEntry(positionValue)) //Position
            entries.add(RadarEntry(efficiencyValue)) //Efficiency
            entries.add(RadarEntry(durationValue)) //Duration
            entries.add(RadarEntry(techniqueValue))  //Technique
            entries.add(RadarEntry(consistencyValue))  //Consistency

            val set = RadarDataSet(entries, "Last Week")

            //Set line color and chart color
            set.color = Color.rgb(46, 191, 222)
            set.fillColor = Color.rgb(46, 191, 222)

            set.setDrawFilled(true)
            // The chart library takes this alpha on a 0 to 255 scale, so the fill stays mostly
            // transparent under the solid outline.
            set.fillAlpha = 25
            set.lineWidth = 2f
            set.setDrawHighlightCircleEnabled(true)
            set.setDrawHighlightIndicators(false)
            set.setDrawValues(false)
            val sets = ArrayList<IRadarDataSet>()
            sets.add(set)

            val data = RadarData(sets)

            // The animation is started before the data is assigned, and invalidate forces the
            // redraw with the new data.
            mRadarChart.animateXY(1400, 1400, Easing.EaseInOutQuad)
            mRadarChart.data = data
            mRadarChart.invalidate()
        }
    }
}
