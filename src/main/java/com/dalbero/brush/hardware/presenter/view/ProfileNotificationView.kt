/*
 * A single callback that reports whether a profile edit from a notification screen succeeded.
 */
package com.dalbero.brush.hardware.presenter.view

import com.dalbero.brush.base.presenter.view.BaseView

interface ProfileNotificationView : BaseView {

    fun onEditProfileResult(result : Boolean)
}
