package com.dalbero.brush.base.rx.rxbus

/**
 * What RxBus carries: each UI*Event names its kind of event and an optional parameter.
 */
open class BaseEvent(val baseEventType: BaseEventType)
