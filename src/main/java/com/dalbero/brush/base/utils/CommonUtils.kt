/*
 * Answers build-flavor and device-locale questions. Flavor checks look for substrings in the build
 * flavor name, and locale checks read the first configured locale of the application context.
 */
package com.dalbero.brush.base.utils

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import com.dalbero.brush.base.BuildConfig
import com.dalbero.brush.base.common.BaseApplication
import java.util.Locale

object CommonUtils {
    /**
     * This is a case-sensitive substring test, so any flavor name containing "cn" passes.
     */
    fun isCnFlavor(): Boolean{
        return BuildConfig.FLAVOR.contains("cn", false)
    }

    fun isUsFlavor(): Boolean{
        return BuildConfig.FLAVOR.contains("us", false)
    }

    fun isZh(): Boolean{
        val currentLocale = getCurrentLocale(BaseApplication.context)
        currentLocale?.let {
            if (currentLocale.language.endsWith("zh")) return true
        }
        return false
    }

    fun isNonUsRegion(): Boolean {
        val currentLocale = getCurrentLocale(BaseApplication.context)
        // A null locale makes this comparison false, so the method reports non-US. The country
        // match ignores case.
        return !((currentLocale?.country).equals("US", true))
    }

    @TargetApi(Build.VERSION_CODES.N)
    fun getCurrentLocale(context: Context): Locale? {
        // 7.0以上
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else context.resources.configuration.locale
    }
}
