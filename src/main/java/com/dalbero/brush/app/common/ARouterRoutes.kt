package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.enums.TypeKind
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.dalbero.brush.app.ui.activity.HomeActivity
import com.dalbero.brush.app.ui.activity.MonthRecordActivity

/**
 * The app module's route root: group "app" is loaded from ARouter$$Group$$app on its first use.
 * ARouter finds this class by its name under com.alibaba.android.arouter.routes.
 */
class `ARouter$$Root$$app` : IRouteRoot {
    override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
        routes["app"] = `ARouter$$Group$$app`::class.java
    }
}

/**
 * The app module's routes. MonthRecordActivity's extras are those that its
 * MonthRecordActivity$$ARouter$$Autowired reads, with their kinds.
 */
class `ARouter$$Group$$app` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/app/HomeActivity"] = RouteMeta.build(
            RouteType.ACTIVITY, HomeActivity::class.java, "/app/HomeActivity", "app", null, -1, Int.MIN_VALUE
        )
        atlas["/app/MonthRecordActivity"] = RouteMeta.build(
            RouteType.ACTIVITY, MonthRecordActivity::class.java, "/app/MonthRecordActivity", "app",
            hashMapOf("isNeedMarkAway" to TypeKind.BOOLEAN.ordinal, "profileId" to TypeKind.STRING.ordinal),
            -1, Int.MIN_VALUE
        )
    }
}
