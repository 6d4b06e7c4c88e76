/*
 * Builds a RemoveDevicePresenter through its no-argument constructor and then assigns its
 * dependencies: the lifecycle provider and context belonging to the base presenter first, then the
 * HardwareRestService. Each get call resolves every value from its provider again, with no
 * caching. The field writes are delegated to static members-injector methods, so this factory and
 * member injection of the same presenter set the same fields.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoveDevicePresenter_Factory implements Factory<RemoveDevicePresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public RemoveDevicePresenter_Factory(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  @Override
  public RemoveDevicePresenter get() {
    // The constructor injects nothing, so the presenter's injected fields are unset until the
    // following three calls finish.
    RemoveDevicePresenter instance = newInstance();
    // Base-presenter fields are set before the subclass field, and the rest of the presenter
    // factories in this package use the same order.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    RemoveDevicePresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    return instance;
  }

  public static RemoveDevicePresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new RemoveDevicePresenter_Factory(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  /**
   * Returns a presenter without any injected fields; get performs the injection.
   */
  public static RemoveDevicePresenter newInstance() {
    return new RemoveDevicePresenter();
  }
}
