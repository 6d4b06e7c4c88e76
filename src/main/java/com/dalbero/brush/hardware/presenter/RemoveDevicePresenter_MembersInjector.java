/*
 * Fills the dependency fields of a RemoveDevicePresenter that already exists, implementing
 * Dagger's MembersInjector contract. injectMembers asks each of three stored providers for a value
 * and writes the results in a fixed order. The lifecycle provider and context go first, through
 * the base presenter's injector. The REST service goes last, through the static helper at the
 * bottom.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoveDevicePresenter_MembersInjector implements MembersInjector<RemoveDevicePresenter> {
  /**
   * Providers are kept instead of values, so each injectMembers call asks them again and may
   * receive a different object, depending on how each one is bound.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public RemoveDevicePresenter_MembersInjector(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  public static MembersInjector<RemoveDevicePresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new RemoveDevicePresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  @Override
  public void injectMembers(RemoveDevicePresenter instance) {
    // Base-class fields are written before the subclass field, matching the order used by the
    // other presenter injectors in this package.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
  }

  public static void injectHardwareRestService(RemoveDevicePresenter instance,
      HardwareRestService hardwareRestService) {
    // This is a direct field write with no checks. A null instance throws NullPointerException,
    // and a null service is stored unchanged. The field must stay non-private and in this package
    // for this line to compile.
    instance.hardwareRestService = hardwareRestService;
  }
}
