package com.dalbero.brush.base.rx.exception

/**
 * The signed-in user's session could not be had.
 */
open class UserException(message: String) : Throwable(message)
