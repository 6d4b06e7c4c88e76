package com.dalbero.brush.base.injection.component

import android.content.Context
import com.dalbero.brush.base.injection.ActivityScope
import com.dalbero.brush.base.injection.module.ActivityModule
import com.dalbero.brush.base.injection.module.LifecycleProviderModule
import com.trello.rxlifecycle3.LifecycleProvider
import dagger.Component

/**
 * One per activity: hands the application context and the activity's lifecycle provider on to the
 * feature components that depend on it.
 */
@ActivityScope
@Component(
    dependencies = [AppComponent::class],
    modules = [ActivityModule::class, LifecycleProviderModule::class]
)
interface ActivityComponent {

    fun context(): Context

    fun lifecycleProvider(): LifecycleProvider<*>
}
