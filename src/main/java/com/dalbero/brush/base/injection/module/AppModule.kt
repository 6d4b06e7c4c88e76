/*
 * Dagger module binding the given BaseApplication as the singleton Context for the whole graph.
 */
package com.dalbero.brush.base.injection.module

import android.content.Context
import com.dalbero.brush.base.common.BaseApplication
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule constructor(private val context: BaseApplication) {

    @Singleton
    @Provides
    fun provideContext(): Context {
        return context
    }

}
