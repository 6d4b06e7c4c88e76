/*
 * A UI-event bus message carrying a SetupHubType and an optional untyped parameter.
 */
package com.dalbero.brush.base.rx.rxbus

data class UISetupHubEvent(
    var setupHubType: SetupHubType, var parameter: Any?) : BaseEvent(BaseEventType.UI_EVENT)
