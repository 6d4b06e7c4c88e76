package com.dalbero.brush.base.rx.exception

/**
 * A non-2xx answer of the backend, with its status code and error body.
 */
class ServerException(val errorCode: Int, val errorMessage: String?) : Throwable(errorMessage)
