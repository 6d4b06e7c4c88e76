package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.enums.TypeKind
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.dalbero.brush.hardware.ui.activity.SetupActivity

/**
 * The hardware module's route root: group "hardware" is loaded from ARouter$$Group$$hardware on
 * its first use. ARouter finds this class by its name under com.alibaba.android.arouter.routes.
 */
class `ARouter$$Root$$hardware` : IRouteRoot {
    override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
        routes["hardware"] = `ARouter$$Group$$hardware`::class.java
    }
}

/**
 * The hardware module's routes. SetupActivity's extra is the one that its
 * SetupActivity$$ARouter$$Autowired reads.
 */
class `ARouter$$Group$$hardware` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/hardware/SetupActivity"] = RouteMeta.build(
            RouteType.ACTIVITY, SetupActivity::class.java, "/hardware/SetupActivity", "hardware",
            hashMapOf("isFromHome" to TypeKind.BOOLEAN.ordinal), -1, Int.MIN_VALUE
        )
    }
}
