/*
 * Callback that hands a screen one BrushActivity record after a presenter loads it.
 */
package com.dalbero.brush.app.presenter.view

import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.presenter.view.BaseView

interface GetRecordInfoView : BaseView {
    fun onGetRecordInfoResult(record : BrushActivity)
}
