/*
 * Callbacks for a screen that adds a profile, receiving the created ProfileData or an image-upload
 * outcome.
 */
package com.dalbero.brush.hardware.presenter.view

import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.presenter.view.BaseView

interface AddProfileView : BaseView {

    fun onAddProfileResult(result: ProfileData)

    fun onUploadImageResult(result: Boolean)

}
