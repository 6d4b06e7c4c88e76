/*
 * Callbacks a presenter uses to hand a screen its fetched MessageData list and one month's
 * BrushActivity records.
 */
package com.dalbero.brush.app.presenter.view

import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.data.protocol.MessageData
import com.dalbero.brush.base.presenter.view.BaseView

interface GetMessagesView : BaseView {

    fun onGetMessagesResult(messageDatas : List<MessageData>)
    fun onGetMonthRecordResult(records : List<BrushActivity>)
}
