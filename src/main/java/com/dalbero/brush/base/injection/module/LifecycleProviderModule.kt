/*
 * Dagger module supplying the given RxLifecycle provider, unscoped, so each request returns that
 * same constructor argument.
 */
package com.dalbero.brush.base.injection.module

import com.trello.rxlifecycle3.LifecycleProvider
import dagger.Module
import dagger.Provides

@Module
class LifecycleProviderModule constructor(private val lifecycleProvider: LifecycleProvider<*>) {

    @Provides fun provideLifecycleProvider(): LifecycleProvider<*> {
        return lifecycleProvider
    }

}
