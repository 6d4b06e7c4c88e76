/*
 * Dagger's implementation of AppComponent. The Builder takes the required AppModule, and the
 * constructor wraps the module's context factory in a provider that serves context().
 */
package com.dalbero.brush.base.injection.component;

import android.content.Context;

import com.dalbero.brush.base.injection.module.AppModule;
import com.dalbero.brush.base.injection.module.AppModule_ProvideContextFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The context binding is a singleton, so every call to context() returns the same instance.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideContextProvider;

  private DaggerAppComponent(AppModule appModuleParam) {

    initialize(appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam) {
    // DoubleCheck runs the wrapped factory on the first get() under a lock and keeps the result,
    // so the module's provideContext runs at most once per component.
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
  }

  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // A null module throws a NullPointerException here, before build's own check.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * The app module has no default: build() throws an IllegalStateException without one.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }
  }
}
