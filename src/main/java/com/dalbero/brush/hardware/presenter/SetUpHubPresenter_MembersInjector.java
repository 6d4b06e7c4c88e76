/*
 * Sets the four dependency fields of a SetUpHubPresenter that was constructed elsewhere,
 * implementing Dagger's MembersInjector. injectMembers asks each stored provider once per call and
 * writes the results in order. The lifecycle provider and context go through the base presenter's
 * injector, then the REST service and the device service go through this class's static helpers.
 * SetUpHubPresenter_Factory calls those same helpers on presenters it builds, so both classes
 * assign the same fields.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareDeviceService;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetUpHubPresenter_MembersInjector implements MembersInjector<SetUpHubPresenter> {
  /**
   * Values are pulled from these providers on each injectMembers call rather than cached here, so
   * repeated calls may hand out different objects.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  private final Provider<HardwareDeviceService> hardwareDeviceServiceProvider;

  public SetUpHubPresenter_MembersInjector(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider,
      Provider<HardwareDeviceService> hardwareDeviceServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
    this.hardwareDeviceServiceProvider = hardwareDeviceServiceProvider;
  }

  public static MembersInjector<SetUpHubPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider,
      Provider<HardwareDeviceService> hardwareDeviceServiceProvider) {
    return new SetUpHubPresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider, hardwareDeviceServiceProvider);
  }

  @Override
  public void injectMembers(SetUpHubPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    injectHardwareDeviceService(instance, hardwareDeviceServiceProvider.get());
  }

  /**
   * This is a plain field write. A null instance throws NullPointerException, and a null service
   * is stored as-is. The field has to remain visible to this package, because the factory relies
   * on this helper too.
   */
  public static void injectHardwareRestService(SetUpHubPresenter instance,
      HardwareRestService hardwareRestService) {
    instance.hardwareRestService = hardwareRestService;
  }

  /**
   * Has the same contract as the REST helper. It is the last step in both injectMembers and
   * SetUpHubPresenter_Factory.get, so the device service is the final field set.
   */
  public static void injectHardwareDeviceService(SetUpHubPresenter instance,
      HardwareDeviceService hardwareDeviceService) {
    instance.hardwareDeviceService = hardwareDeviceService;
  }
}
