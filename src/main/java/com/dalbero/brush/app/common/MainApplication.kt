/*
 * Application startup that sets up, in order, ARouter routing, debug logging for the two dev
 * flavors, a global RxJava error handler and Joda-Time's Android time zone support. The RxJava
 * handler receives errors that RxJava could not deliver to a subscriber and only logs them, at
 * debug level. Any other error type matches no branch and is dropped without a log.
 */
package com.dalbero.brush.app.common

import com.alibaba.android.arouter.launcher.ARouter
import com.dalbero.brush.BuildConfig
import com.dalbero.brush.base.common.BaseApplication

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

import java.io.IOException
import java.net.SocketException

import net.danlew.android.joda.JodaTimeAndroid

import timber.log.Timber

class MainApplication: BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        initARouter()

        // debug logging only for the dev build flavors
        if (BuildConfig.FLAVOR == "cnDev" || BuildConfig.FLAVOR == "usDev") {
            Timber.plant(Timber.DebugTree())
        }

        // Timber is planted first, so in dev flavors the handler's logs reach a tree; in other
        // flavors no tree is planted and they are discarded.
        initRxJavaErrorHandler()
        JodaTimeAndroid.init(this)
    }

    private fun initRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler { e ->
            when {
                // An UndeliverableException wraps the error that had no subscriber, so logging
                // e.cause shows that inner error.
                e is UndeliverableException
                        || e is IOException
                        || e is SocketException -> Timber.d("${e.cause}: no need to handle")
                e is InterruptedException -> Timber.d("${e.cause}: no need to handle")
            }
        }
    }

    private fun initARouter() {
        // ARouter applies openDebug and openLog only when they are called before init; only debug
        // builds turn them on.
        if (BuildConfig.DEBUG) {
            ARouter.openDebug()
            ARouter.openLog()
        }
        ARouter.init(this)
    }
}
