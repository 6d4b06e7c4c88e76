/*
 * Colours bar-chart bars by activity type: each entry's data tag is compared with
 * BrushActivityTimeType ordinals, and each entry's index is taken from its x value.
 */
package com.dalbero.brush.base.widgets

import com.dalbero.brush.base.R
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.data.protocol.BrushActivityTimeType
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

class BrushActivityBarChartSet(yVals: List<BarEntry>, label: String) :
    BarDataSet(yVals, label) {

    /**
     * 如果将柱状图的柱子设置为非规则堆叠的，则x轴为数值，无法与item相对应，
     * 需要重写此方法进行处理
     */
    override fun getEntryIndex(e: BarEntry): Int {
        // Truncates x, so an entry at x = 2.7 reports index 2; this matches list position only
        // when x equals that position.
        return e.x.toInt()
    }

    override fun getColor(index: Int): Int {
        // Data that is null or matches no ordinal falls through to transparent, which hides that
        // bar.
        return if (getEntryForIndex(index).data == BrushActivityTimeType.GREEN.ordinal) {
            BaseApplication.context.resources.getColor(R.color.topaz_green)
        }else if (getEntryForIndex(index).data == BrushActivityTimeType.RED.ordinal) {
            BaseApplication.context.resources.getColor(R.color.pink_80)
        }else if (getEntryForIndex(index).data == BrushActivityTimeType.GREY.ordinal) {
            BaseApplication.context.resources.getColor(R.color.grey_C4_70)
        }else {
            BaseApplication.context.resources.getColor(R.color.transparent)
        }
    }


}
