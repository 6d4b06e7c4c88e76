/*
 * Dagger module handing the Activity given at construction to the graph, cached once per
 * ActivityScope component.
 */
package com.dalbero.brush.base.injection.module

import android.app.Activity
import com.dalbero.brush.base.injection.ActivityScope
import dagger.Module
import dagger.Provides

@Module
class ActivityModule constructor(private val activity: Activity) {

    @ActivityScope
    @Provides
    fun provideActivity(): Activity {
      return activity
    }

}
