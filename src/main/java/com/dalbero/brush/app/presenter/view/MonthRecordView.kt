/*
 * Month record callbacks: a mark-away result string arrives with the records, year and month it
 * belongs to, and plain month records arrive on their own.
 */
package com.dalbero.brush.app.presenter.view

import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.presenter.view.BaseView

interface MonthRecordView : BaseView {
    fun onGetMarkAwayResult(markAwayResult : String, records : List<BrushActivity>, year : Int, month: Int)
    fun onGetMonthRecordResult(records : List<BrushActivity>)
}
