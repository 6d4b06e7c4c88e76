/*
 * Dagger's implementation of ActivityComponent. Its Builder takes the lifecycle provider module
 * and the app component, and build requires both. It keeps no caches, so each accessor call asks
 * its source again.
 */
package com.dalbero.brush.base.injection.component;

import android.content.Context;

import com.dalbero.brush.base.injection.module.ActivityModule;
import com.dalbero.brush.base.injection.module.LifecycleProviderModule;
import com.dalbero.brush.base.injection.module.LifecycleProviderModule_ProvideLifecycleProviderFactory;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Preconditions;

/**
 * The context comes from the app component on every call; the lifecycle provider from the module,
 * also on every call.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private final LifecycleProviderModule lifecycleProviderModule;

  private final AppComponent appComponent;

  private DaggerActivityComponent(LifecycleProviderModule lifecycleProviderModuleParam,
      AppComponent appComponentParam) {
    this.lifecycleProviderModule = lifecycleProviderModuleParam;
    this.appComponent = appComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Context context() {
    // checkNotNullFromComponent throws a NullPointerException if the app component's context()
    // gives null.
    return Preconditions.checkNotNullFromComponent(appComponent.context());
  }

  @Override
  public LifecycleProvider<?> lifecycleProvider() {
    // Unscoped: each call goes through the static factory method to the module again, with nothing
    // cached.
    return LifecycleProviderModule_ProvideLifecycleProviderFactory.provideLifecycleProvider(lifecycleProviderModule);
  }

  public static final class Builder {
    private LifecycleProviderModule lifecycleProviderModule;

    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Nothing in this component asks for the Activity, so the module is checked and then unused.
     */
    @Deprecated
    public Builder activityModule(ActivityModule activityModule) {
      // A null module still throws a NullPointerException here, even though the module is then
      // discarded.
      Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder lifecycleProviderModule(LifecycleProviderModule lifecycleProviderModule) {
      this.lifecycleProviderModule = Preconditions.checkNotNull(lifecycleProviderModule);
      return this;
    }

    /**
     * Setters reject null at once with a NullPointerException, so a missing value is caught only
     * by build's checks.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ActivityComponent build() {
      // Each requirement throws an IllegalStateException naming the module or component class
      // whose setter was not called.
      Preconditions.checkBuilderRequirement(lifecycleProviderModule, LifecycleProviderModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerActivityComponent(lifecycleProviderModule, appComponent);
    }
  }
}
