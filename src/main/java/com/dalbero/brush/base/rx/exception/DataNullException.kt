package com.dalbero.brush.base.rx.exception

/**
 * A response that must carry data came without it.
 */
class DataNullException : Throwable()
