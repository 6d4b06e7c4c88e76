/*
 * Boolean callbacks for loading provider users, unbinding them and loading the provider list.
 */
package com.dalbero.brush.hardware.presenter.view

import com.dalbero.brush.base.presenter.view.BaseView

interface ManageDentistView : BaseView {

    fun onGetProviderUserList(result: Boolean)

    fun onUnBindProviderUserList(result: Boolean)

    fun onGetProviderList(result: Boolean)

}
