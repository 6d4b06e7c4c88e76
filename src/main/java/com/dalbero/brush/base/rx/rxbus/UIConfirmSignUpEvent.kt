package com.dalbero.brush.base.rx.rxbus

data class UIConfirmSignUpEvent(
    var confirmEventType: ConfirmEventType,
    var parameter: Any? = "") : BaseEvent(BaseEventType.UI_EVENT)
