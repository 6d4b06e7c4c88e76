/*
 * Shows where the effective part of one brushing session falls within its logged time, as a bar
 * with start and end labels in a bottom sheet. The caller supplies the session through
 * setBrushActivity, and onViewCreated posts calculatePosition so it runs after layout, when the
 * reference view's width is known. calculatePosition turns the session's seconds into three pixel
 * widths (lead-in, bar, tail) that add up to that width. The setters then replace the layout
 * params of the bar and of four labels. Manual sessions show placeholders for total time and
 * efficiency.
 */
package com.dalbero.brush.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import kotlinx.android.synthetic.main.dialog_learn_timing_metrics.*
import timber.log.Timber
import kotlin.math.roundToInt

class LearnTimingMetricsBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {
    private var mBrushActivity: BrushActivity? = null

    companion object {
        fun newInstance() = LearnTimingMetricsBottomSheetDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_learn_timing_metrics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // init views
        mCancelIv.setThrottledOnClickListener {
            dismiss()
        }

        // the width is only known once the view has been laid out
        mProgressMaxView.post {
            Timber.d("mProgressMaxView.width: ${mProgressMaxView.width}")
            calculatePosition(mProgressMaxView.width)
        }

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Must be called before the posted calculatePosition runs, because the session is read only
     * there.
     */
    fun setBrushActivity(brushActivity: BrushActivity) {
        mBrushActivity = brushActivity
    }

    private fun calculatePosition(maxWidth: Int) {
        // With no session set, the bar and labels keep their layout defaults.
        mBrushActivity?.let {
            // A zero logDuration skips all positioning and text, since it is the divisor below.
            if (it.logDuration!=0) {
                // Example: duration 90, logDuration 120 and maxWidth 600 give 0.75, so the bar is
                // 450 px wide.
                val percentage : Double = it.duration.toDouble() / it.logDuration
                Timber.d("logDuration: ${it.logDuration}")
                Timber.d("duration: ${it.duration}")
                Timber.d("percentage: $percentage")
                Timber.d("maxWidth: $maxWidth")
                val progressWidth = (percentage * maxWidth).roundToInt()
                Timber.d("progressWidth: $progressWidth")

                // With start 10 the lead-in is 10 / 120 × 600 = 50 px, which becomes the bar's
                // left margin.
                val startPercentage : Double = it.start.toDouble() / it.logDuration
                Timber.d("startPercentage: $startPercentage")
                val startWidth = (startPercentage * maxWidth).roundToInt()
                Timber.d("startWidth: $startWidth")
                // The tail takes whatever width remains, so the three widths always add up to
                // maxWidth despite separate rounding; in the example 600 − 450 − 50 = 100.
                val endWidth = maxWidth - progressWidth - startWidth
                Timber.d("endWidth: $endWidth")
                mStartTimeTv.text = "${it.start}s"
                mEndTimeTv.text = "${it.end}s"

                setProgressViewPosition(mProgressView, progressWidth, startWidth, endWidth)

                // The start labels get the lead-in as their left margin, which lines them up with
                // the bar's left edge. The end labels are aligned to the parent end, so a right
                // margin of endWidth puts them at the bar's right edge.
                setStartTimeTvMargin(startWidth, 0)
                setStartTvMargin(startWidth, 0)

                setEndTimeTvMargin(0, endWidth)
                setEndTvMargin(0, endWidth)

                // Manual sessions show only the effective duration, with placeholder text for
                // total time and percentage.
                if (it.isManual) {
                    mTotalTimeTv.text = getString(R.string.default_slash) + getString(R.string.sec_short)
                    mEfficientTimeTv.text = "${it.duration}s"
                    mEfficiencyTv.text = getString(R.string.default_slash) + "%"
                } else {
                    mTotalTimeTv.text = "${it.logDuration}s"
                    mEfficientTimeTv.text = "${it.duration}s"
                    // The stored fraction is shown as a rounded percent, e.g. 0.756 gives 76%.
                    val percentageText = "${(it.consistencyScore * 100).roundToInt()}%"
                    mEfficiencyTv.text = percentageText
                }
            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 14 dp at density 2.625 gives
     * 36.75 + 0.5, so 37 px.
     */
    private fun dipToPx(dpValue: Float): Int {
        val density = resources.displayMetrics.density
        return (dpValue * density + 0.5f).toInt()
    }


    /**
     * Each of these helpers builds fresh params, so any rules or margins from the XML for that
     * view are dropped and only those set here apply.
     */
    private fun setStartTvMargin(left: Int, right: Int) {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, R.id.mProgressView)
        params.setMargins(left, 0, right, 0)
        mStartTv.layoutParams = params
    }

    private fun setStartTimeTvMargin(left: Int, right: Int) {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ABOVE, R.id.mProgressView)
        params.setMargins(left, 0, right, 0)
        mStartTimeTv.layoutParams = params
    }

    private fun setEndTvMargin(left: Int, right: Int) {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, R.id.mProgressView)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.setMargins(left, 0, right, 0)
        mEndTv.layoutParams = params
    }

    private fun setEndTimeTvMargin(left: Int, right: Int) {
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ABOVE, R.id.mProgressView)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.setMargins(left, 0, right, 0)
        mEndTimeTv.layoutParams = params
    }

    /**
     * The bar keeps a fixed 14 dp height, is centred vertically in its parent, and its horizontal
     * position comes from the margins alone.
     */
    private fun setProgressViewPosition(view: View, width: Int, startWidth: Int, endWidth: Int) {
        val params = RelativeLayout.LayoutParams(width, dipToPx(14f))
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.setMargins(startWidth, 0, endWidth, 0)
        view.layoutParams = params
    }
}
