/*
 * Application-wide Dagger component built from AppModule, exposing the singleton Context to
 * components that depend on it.
 */
package com.dalbero.brush.base.injection.component

import android.content.Context
import com.dalbero.brush.base.injection.module.AppModule
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = arrayOf(AppModule::class))
interface AppComponent {

    fun context(): Context   // 提供 Context
}
