/*
 * Callback that delivers the ReferralData a presenter has fetched to the screen.
 */
package com.dalbero.brush.app.presenter.view

import com.dalbero.brush.base.data.protocol.ReferralData
import com.dalbero.brush.base.presenter.view.BaseView

interface GetReferralView : BaseView {

    fun onGetReferralResult(referralData : ReferralData)
}
