package com.dalbero.brush.base.rx.exception

/**
 * The signed-in user no longer exists on the sign-in service.
 */
class UserDeleteException(message: String) : UserException(message)
