/*
 * Intent callback that does nothing and leaves the intent unchanged.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import kotlin.jvm.internal.Lambda

internal object SetUpDeviceViewStartActivityLambda : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(intent: Intent) {

    }
}
