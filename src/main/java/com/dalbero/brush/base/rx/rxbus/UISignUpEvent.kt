/*
 * A UI-event bus message for sign-up; the parameter defaults to an empty string, not null.
 */
package com.dalbero.brush.base.rx.rxbus

data class UISignUpEvent(
    var signUpEventType: SignUpEventType,
    var parameter: Any? = "") : BaseEvent(BaseEventType.UI_EVENT)
