/*
 * Sends dentist invitations for InviteDentistView, either by accepting a code or by submitting the
 * user's and the dentist's details. Both methods follow the same steps: return early without
 * network, show loading, and run the HardwareRestService call bound to lifecycleProvider. They
 * then hide loading and pass the Boolean result to onInviteDentistResult.
 */
package com.dalbero.brush.hardware.presenter

import com.dalbero.brush.base.ext.execute
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.rx.BaseSubscriber
import com.dalbero.brush.hardware.presenter.view.InviteDentistView
import com.dalbero.brush.hardware.service.HardwareRestService

import javax.inject.Inject

class InviteDentistPresenter @Inject constructor() : BasePresenter<InviteDentistView>() {

    @Inject
    lateinit var hardwareRestService: HardwareRestService

    private val TAG: String = "InviteDentistPresenter"

    /**
     * Reports through the same onInviteDentistResult as inviteDentist, so the view cannot tell
     * which path produced a result.
     */
    fun acceptCode(code :String) {
        if (!checkNetWork()) {
            return
        }
        mView.showLoading()

        hardwareRestService.acceptCode(code).execute(
            object : BaseSubscriber<Boolean>(mView) {
                override fun onNext(t: Boolean) {
                    mView.hideLoading()
                    mView.onInviteDentistResult(t)
                }
            },
            lifecycleProvider
        )

    }

    /**
     * Every argument is nullable and is passed to the service unchecked, so any validation must
     * happen before this call or inside the service.
     */
    fun inviteDentist(
        name: String?,
        address: String?,
        city: String?,
        dentistName: String?,
        dentistEmail: String?,
        dentistPhone: String?
    ) {
        if (!checkNetWork()) {
            return
        }
        mView.showLoading()

        hardwareRestService.inviteDentist(
                name,
                address,
                city,
                dentistName,
                dentistEmail,
                dentistPhone
            ).execute(
            object : BaseSubscriber<Boolean>(mView) {
                override fun onNext(t: Boolean) {
                    mView.hideLoading()
                    mView.onInviteDentistResult(t)
                }
            },
            lifecycleProvider
        )

    }
}
