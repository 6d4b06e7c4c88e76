/*
 * Copies the isFromHome intent extra onto a SetupActivity, keeping the field's current value when
 * the extra is absent.
 */
package com.dalbero.brush.hardware.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the "isFromHome" intent extra into [SetupActivity]; ARouter finds this class by name.
 */
class `SetupActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if the target is not a SetupActivity.
        val substitute = target as SetupActivity
        substitute.isFromHome = substitute.intent.getBooleanExtra("isFromHome", substitute.isFromHome)
    }
}
