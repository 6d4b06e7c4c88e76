package com.dalbero.brush.base.rx.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app's event bus: a service posts an event type (with an optional parameter), and the screens
 * that registered for its UI*Event class receive it. Types that have no UI event are posted as
 * they are.
 */
class RxBus private constructor() {

    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    companion object {
        val instance: RxBus by lazy { RxBus() }
    }

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun postRxEvent(type: Any, parameter: Any? = "") {
        post(
            when (type) {
                is SignUpEventType -> UISignUpEvent(type, parameter)
                is SignInEventType -> UISignInEvent(type, parameter)
                is ConfirmEventType -> UIConfirmSignUpEvent(type, parameter)
                is ForgetPasswordType -> UIForgetPasswordEvent(type, parameter)
                is ChangePasswordType -> UIChangePasswordEvent(type, parameter)
                is SetupHubType -> UISetupHubEvent(type, parameter)
                else -> type
            }
        )
    }

    fun <T> register(eventType: Class<T>): Observable<T> = bus.ofType(eventType)
}
