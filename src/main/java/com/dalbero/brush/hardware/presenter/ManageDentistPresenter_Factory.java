/*
 * Constructs a ManageDentistPresenter with its no-argument constructor and then assigns its
 * dependencies in order: the base presenter's lifecycle provider and context first, then the
 * HardwareRestService. Every get call resolves each dependency from its provider again, with no
 * caching. Field writes are routed through the members injectors' static methods, so this factory
 * and injectMembers stay consistent.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManageDentistPresenter_Factory implements Factory<ManageDentistPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public ManageDentistPresenter_Factory(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  @Override
  public ManageDentistPresenter get() {
    // Dependencies are set after construction, so the fields are unset until the three calls below
    // complete.
    ManageDentistPresenter instance = newInstance();
    // Same order as injectMembers: base-presenter fields, then the subclass field.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    ManageDentistPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    return instance;
  }

  public static ManageDentistPresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new ManageDentistPresenter_Factory(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  /**
   * Produces a presenter with nothing injected; only get performs the injection.
   */
  public static ManageDentistPresenter newInstance() {
    return new ManageDentistPresenter();
  }
}
