/*
 * Wraps LifecycleProviderModule's provideLifecycleProvider method as a Factory that supplies the
 * LifecycleProvider<?> the presenter injectors read. get() delegates to the static helper, which
 * asks the module again on every call.
 */
package com.dalbero.brush.base.injection.module;

import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LifecycleProviderModule_ProvideLifecycleProviderFactory implements Factory<LifecycleProvider<?>> {
  private final LifecycleProviderModule module;

  public LifecycleProviderModule_ProvideLifecycleProviderFactory(LifecycleProviderModule module) {
    this.module = module;
  }

  @Override
  public LifecycleProvider<?> get() {
    return provideLifecycleProvider(module);
  }

  public static LifecycleProviderModule_ProvideLifecycleProviderFactory create(
      LifecycleProviderModule module) {
    return new LifecycleProviderModule_ProvideLifecycleProviderFactory(module);
  }

  public static LifecycleProvider<?> provideLifecycleProvider(LifecycleProviderModule instance) {
    // If the module returns null, this fails here with a NullPointerException rather than storing
    // null in a presenter.
    return Preconditions.checkNotNullFromProvides(instance.provideLifecycleProvider());
  }
}
