package com.dalbero.brush.base.rx.rxbus

enum class BaseEventType {
    UI_EVENT
}
