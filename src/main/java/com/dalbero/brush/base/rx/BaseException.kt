package com.dalbero.brush.base.rx

/**
 * 服务器端的异常会抛出该异常
 */
class BaseException(
    val status: Int, val msg: String
) : Throwable()
