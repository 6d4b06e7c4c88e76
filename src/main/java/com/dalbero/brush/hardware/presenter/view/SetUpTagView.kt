/*
 * Callbacks for tag setup: a found tag from a BLE scan, the scan failure type, and whether
 * registration succeeded.
 */
package com.dalbero.brush.hardware.presenter.view

import com.dalbero.brush.base.presenter.view.BaseView
import com.dalbero.brush.hardware.data.protocol.FoundDevice
import com.dalbero.brush.hardware.exception.ScanBleExceptionType

interface SetUpTagView : BaseView {

    fun onScanTagResult(tag: FoundDevice)

    fun onScanTagError(scanBleExceptionType: ScanBleExceptionType)

    fun onRegisterTagResult(result: Boolean)
}
