/*
 * Checks whether a string is only ASCII letters. matches() needs the whole string to match, so
 * empty or accented text returns false.
 */
package com.dalbero.brush.base.utils

import java.util.regex.Pattern
import timber.log.Timber

object ValidationUtils {

    fun isAllLetters(text: String): Boolean {
        // Matches Latin letters only
        val regExp = "[a-zA-Z]+"
        val p = Pattern.compile(regExp)
        val m = p.matcher(text)
        val result = m.matches()
        Timber.d("isAllLetters: $result")
        return result
    }
}
