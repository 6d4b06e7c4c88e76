/*
 * Home screen callbacks: a Boolean result for the provider user list, and bare signals when week
 * activity loading or a full sync finishes.
 */
package com.dalbero.brush.app.presenter.view

import com.dalbero.brush.base.presenter.view.BaseView

interface HomeView : BaseView {

    fun onGetProviderUserList(result : Boolean)
    fun onGetProfileWeekActivityResult()
    fun onSyncAllResult()
}
