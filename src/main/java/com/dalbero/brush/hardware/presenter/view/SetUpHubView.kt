/*
 * Callbacks for hub setup: a found hub from a BLE scan, the scan failure type, and whether
 * registration succeeded.
 */
package com.dalbero.brush.hardware.presenter.view

import com.dalbero.brush.base.presenter.view.BaseView
import com.dalbero.brush.hardware.data.protocol.FoundDevice
import com.dalbero.brush.hardware.exception.ScanBleExceptionType

interface SetUpHubView : BaseView {


    fun onScanHubResult(hub: FoundDevice)

    fun onScanHubError(scanBleExceptionType: ScanBleExceptionType)

    fun onRegisterHubResult(result: Boolean)
}
