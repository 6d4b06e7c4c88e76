/*
 * Callback that hands a screen one month's BrushActivity records from a presenter.
 */
package com.dalbero.brush.app.presenter.view

import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.presenter.view.BaseView

interface GetRecordView : BaseView {
    fun onGetMonthRecordResult(records : List<BrushActivity>)
}
