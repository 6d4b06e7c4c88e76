package com.dalbero.brush.hardware.exception

/**
 * A scanned device is already registered to this user, so it is not registered again.
 */
class DeviceAlreadyExistException : Throwable()
