package com.dalbero.brush.base.common

import android.app.Application
import android.content.Context
import com.dalbero.brush.base.injection.component.AppComponent
import com.dalbero.brush.base.injection.component.DaggerAppComponent
import com.dalbero.brush.base.injection.module.AppModule

/**
 * Base Application: keeps the application context for code that has no other (Kotlin reads
 * BaseApplication.context, the Java calendar views BaseApplication.getContext()) and builds the
 * app-wide Dagger component.
 */
open class BaseApplication : Application() {

    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        context = this
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
    }

    companion object {
        @JvmStatic
        lateinit var context: Context
    }
}
