/*
 * Fills MonthRecordActivity's isNeedMarkAway and profileId from its launch intent, keeping each
 * field's current value when the extra or the extras bundle is missing; the activity runs it
 * through ARouter.getInstance().inject(this) before super.onCreate.
 */
package com.dalbero.brush.app.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MonthRecordActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = `object` as MonthRecordActivity
    substitute.isNeedMarkAway =
        substitute.intent.getBooleanExtra("isNeedMarkAway", substitute.isNeedMarkAway)
    val bundle = substitute.intent.extras
    substitute.profileId =
        if (null == bundle) substitute.profileId else bundle.getString("profileId",
            substitute.profileId)
  }
}
