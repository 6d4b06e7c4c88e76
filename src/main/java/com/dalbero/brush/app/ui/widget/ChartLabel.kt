/*
 * Draws a row of date labels for a chart. It inflates layout_chart_label into itself and forces
 * its own width to fill the parent once attached. setLabels asks DateUtils for a list of times for
 * the given moment and range flag, then prints entries in short month-day form into six text
 * views. setIsShowBaseLine toggles a base line while keeping the space it takes. Every constructor
 * path runs initView, so the child views exist before either setter is called.
 */
package com.dalbero.brush.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalbero.brush.R
import com.dalbero.brush.base.utils.DateUtils
import com.dalbero.brush.base.utils.FormatterUtils
import org.joda.time.DateTime

class ChartLabel : RelativeLayout {

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors, including the
     * two-argument one used by layout inflation.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes) {
        initView(attrs)
    }

    /**
     * By attach time the parent has assigned layoutParams. Assigning them back requests a new
     * layout with the full width.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val params = layoutParams
        params.width = LayoutParams.MATCH_PARENT
        layoutParams = params
    }

    private fun initView(attrs: AttributeSet?) {
        // Inflating with this view as the root makes the label views its children, so findViewById
        // on this view finds them.
        View.inflate(context, R.layout.layout_chart_label, this)

    }

    fun setLabels(is12Week: Boolean, mCurrentTime: DateTime) {
        val timeList = DateUtils.getTimeList(is12Week, mCurrentTime)
        // Labels change only when exactly seven times come back. A null list, an empty list or any
        // other count leaves the previous texts in place. Only indexes 0 to 5 are printed, so the
        // seventh entry is never shown.
        if (!timeList.isNullOrEmpty() && timeList.size == 7) {
            findViewById<TextView>(R.id.mFirstLabelTv).text = FormatterUtils.getMonthDayShortFormatterForZoneId().print(timeList[0])
            findViewById<TextView>(R.id.mSecondLabelTv).text = FormatterUtils.getMonthDayShortFormatterForZoneId().print(timeList[1])
            findViewById<TextView>(R.id.mThirdLabelTv).text = FormatterUtils.getMonthDayShortFormatterForZoneId().print(timeList[2])
            findViewById<TextView>(R.id.mFourthLabelTv).text = FormatterUtils.getMonthDayShortFormatterForZoneId().print(timeList[3])
            findViewById<TextView>(R.id.mFifthLabelTv).text = FormatterUtils.getMonthDayShortFormatterForZoneId().print(timeList[4])
            findViewById<TextView>(R.id.mSixthLabelTv).text = FormatterUtils.getMonthDayShortFormatterForZoneId().print(timeList[5])
        }
    }

    fun setIsShowBaseLine(isShow: Boolean) {
        if (isShow) {
            findViewById<View>(R.id.mBaseLineView).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so the surrounding layout does
            // not shift when the line is hidden.
            findViewById<View>(R.id.mBaseLineView).visibility = View.INVISIBLE
        }
    }

}
