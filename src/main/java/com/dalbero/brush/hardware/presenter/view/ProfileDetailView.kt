/*
 * Boolean callbacks for the outcomes of a profile's edit, removal and image upload.
 */
package com.dalbero.brush.hardware.presenter.view

import com.dalbero.brush.base.presenter.view.BaseView

interface ProfileDetailView : BaseView {

    fun onEditProfileResult(result: Boolean)

    fun onRemoveProfileResult(result: Boolean)

    fun onUploadImageResult(result: Boolean)

}
