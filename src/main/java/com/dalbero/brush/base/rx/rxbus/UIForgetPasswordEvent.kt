package com.dalbero.brush.base.rx.rxbus

data class UIForgetPasswordEvent(
    var forgetPasswordType: ForgetPasswordType,
    var parameter: Any? = "") : BaseEvent(BaseEventType.UI_EVENT)
