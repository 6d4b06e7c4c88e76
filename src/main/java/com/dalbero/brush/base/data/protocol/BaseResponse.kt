package com.dalbero.brush.base.data.protocol

/**
 * A backend answer wrapped with its status (0 is success) and message.
 */
data class BaseResponse<out T>(val status: Int, val message: String, val data: T?)
