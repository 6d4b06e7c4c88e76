/*
 * Writes the four dependency fields into an existing SetUpTagPresenter, following Dagger's
 * MembersInjector contract. Each injectMembers call pulls a fresh value from every stored
 * provider. The lifecycle provider and context are set first, through the base presenter's
 * injector. The REST service and device service follow, through the static helpers below.
 * SetUpTagPresenter_Factory calls the same two helpers after constructing a presenter itself, so
 * field names and visibility must satisfy both classes.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareDeviceService;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetUpTagPresenter_MembersInjector implements MembersInjector<SetUpTagPresenter> {
  /**
   * These are providers rather than resolved objects, so what each injectMembers call receives
   * depends on how the provider is bound.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  private final Provider<HardwareDeviceService> hardwareDeviceServiceProvider;

  public SetUpTagPresenter_MembersInjector(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider,
      Provider<HardwareDeviceService> hardwareDeviceServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
    this.hardwareDeviceServiceProvider = hardwareDeviceServiceProvider;
  }

  public static MembersInjector<SetUpTagPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider,
      Provider<HardwareDeviceService> hardwareDeviceServiceProvider) {
    return new SetUpTagPresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider, hardwareDeviceServiceProvider);
  }

  @Override
  public void injectMembers(SetUpTagPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    injectHardwareDeviceService(instance, hardwareDeviceServiceProvider.get());
  }

  /**
   * Assigns the field directly without any checks. A null instance raises NullPointerException,
   * and a null service is kept as given. The field must not become private or move out of this
   * package.
   */
  public static void injectHardwareRestService(SetUpTagPresenter instance,
      HardwareRestService hardwareRestService) {
    instance.hardwareRestService = hardwareRestService;
  }

  /**
   * Follows the same rules as the REST helper. It runs last in injectMembers and in
   * SetUpTagPresenter_Factory.get.
   */
  public static void injectHardwareDeviceService(SetUpTagPresenter instance,
      HardwareDeviceService hardwareDeviceService) {
    instance.hardwareDeviceService = hardwareDeviceService;
  }
}
