package com.dalbero.brush.base.rx.rxbus

data class UIChangePasswordEvent(
    var changePasswordType: ChangePasswordType,
    var parameter: Any? = "") : BaseEvent(BaseEventType.UI_EVENT)
