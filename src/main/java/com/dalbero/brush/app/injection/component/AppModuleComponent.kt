/*
 * Dagger component that member-injects eight app-screen activities, drawing bindings from
 * HardwareRestModule and from what the parent ActivityComponent exposes. Because ActivityComponent
 * is a dependency, a built instance of it must be handed to the generated builder before any
 * inject call.
 */
package com.dalbero.brush.app.injection.component

import com.dalbero.brush.app.ui.activity.HomeActivity
import com.dalbero.brush.app.ui.activity.HomeProfileActivity
import com.dalbero.brush.app.ui.activity.MainActivity
import com.dalbero.brush.app.ui.activity.MonthRecordActivity
import com.dalbero.brush.app.ui.activity.NotificationsActivity
import com.dalbero.brush.app.ui.activity.ProgressActivity
import com.dalbero.brush.app.ui.activity.RecordDetailActivity
import com.dalbero.brush.app.ui.activity.ReferLandingActivity
import com.dalbero.brush.base.injection.PerComponentScope
import com.dalbero.brush.base.injection.component.ActivityComponent
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import dagger.Component

/**
 * Scoped bindings are shared only within one built instance of this component, so building a fresh
 * component per activity gives each activity its own scoped objects.
 */
@PerComponentScope
@Component(dependencies = [ActivityComponent::class], modules = [HardwareRestModule::class])
interface AppModuleComponent{
    fun inject(mainActivity: MainActivity)
    fun inject(homeActivity: HomeActivity)
    fun inject(homeProfileActivity: HomeProfileActivity)
    fun inject(monthRecordActivity: MonthRecordActivity)
    fun inject(progressActivity: ProgressActivity)
    fun inject(recordDetailActivity: RecordDetailActivity)
    fun inject(referLandingActivity: ReferLandingActivity)
    fun inject(notificationsActivity: NotificationsActivity)
}
