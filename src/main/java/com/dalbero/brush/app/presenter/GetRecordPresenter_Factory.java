/*
 * Creates GetRecordPresenter objects on demand for Dagger. Each get() runs the no-argument
 * constructor, then sets the base presenter's lifecycle provider and Context and the subclass's
 * HardwareRestService, each taken from a Provider handed in at construction.
 */
package com.dalbero.brush.app.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetRecordPresenter_Factory implements Factory<GetRecordPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  /**
   * Takes Providers rather than values, so resolution is deferred until a presenter is actually
   * requested.
   */
  public GetRecordPresenter_Factory(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  @Override
  public GetRecordPresenter get() {
    GetRecordPresenter instance = newInstance();
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    // Reuses the injector's static setter instead of writing the field here, keeping one place
    // that knows how hardwareRestService is assigned.
    GetRecordPresenter_MembersInjector.injectHardwareRestService(
        instance, hardwareRestServiceProvider.get());
    return instance;
  }

  public static GetRecordPresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new GetRecordPresenter_Factory(
        lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  /**
   * Exposes construction alone and skips injection.
   */
  public static GetRecordPresenter newInstance() {
    return new GetRecordPresenter();
  }
}
