/*
 * Callback that passes a profile's list of WeekActivityData from a presenter to the screen.
 */
package com.dalbero.brush.app.presenter.view

import com.dalbero.brush.base.data.protocol.WeekActivityData
import com.dalbero.brush.base.presenter.view.BaseView

interface GetWeekInfoView : BaseView {

    fun onGetProfileWeeksActivityResult(weekDatas : List<WeekActivityData>)
}
