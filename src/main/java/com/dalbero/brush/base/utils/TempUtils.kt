/*
 * Converts Celsius to Fahrenheit; 100 gives 32 + 180 = 212.
 */
package com.dalbero.brush.base.utils

object TempUtils {
  fun convertCtoF(tempC: Double): Double {
    return 32 + tempC * 9 / 5
  }
}
