/*
 * Carries a ScanBleExceptionType status code inside a Throwable so it can be thrown or passed
 * along.
 */
package com.dalbero.brush.hardware.exception

class ScanBleException(val statusCode: ScanBleExceptionType) : Throwable()
