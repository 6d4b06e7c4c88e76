/*
 * A single callback that reports whether inviting a dentist succeeded.
 */
package com.dalbero.brush.hardware.presenter.view

import com.dalbero.brush.base.presenter.view.BaseView

interface InviteDentistView : BaseView {

    fun onInviteDentistResult(result: Boolean)

}
