/*
 * Creates a ready-to-use SetUpTagPresenter for Dagger. get builds a bare instance with the
 * no-argument constructor and then writes four dependencies taken from the stored providers. The
 * lifecycle provider and context are assigned through the base presenter's injector. The REST and
 * device services are assigned through the static helpers of SetUpTagPresenter_MembersInjector, so
 * this factory and that injector assign the same fields. Each get call produces a distinct
 * presenter.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareDeviceService;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetUpTagPresenter_Factory implements Factory<SetUpTagPresenter> {
  /**
   * The providers are held and asked for a value per get call, not once at construction.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  private final Provider<HardwareDeviceService> hardwareDeviceServiceProvider;

  public SetUpTagPresenter_Factory(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider,
      Provider<HardwareDeviceService> hardwareDeviceServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
    this.hardwareDeviceServiceProvider = hardwareDeviceServiceProvider;
  }

  @Override
  public SetUpTagPresenter get() {
    // The object must exist before any helper can write into it. The order afterwards is the
    // base-class fields, then the REST service, then the device service, the same order
    // SetUpTagPresenter_MembersInjector.injectMembers uses.
    SetUpTagPresenter instance = newInstance();
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SetUpTagPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    SetUpTagPresenter_MembersInjector.injectHardwareDeviceService(instance, hardwareDeviceServiceProvider.get());
    return instance;
  }

  /**
   * Only wraps the providers in a new factory. Nothing is resolved until get is called.
   */
  public static SetUpTagPresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider,
      Provider<HardwareDeviceService> hardwareDeviceServiceProvider) {
    return new SetUpTagPresenter_Factory(lifecycleProvider, contextProvider, hardwareRestServiceProvider, hardwareDeviceServiceProvider);
  }

  /**
   * Skips every injection step in get, so a presenter from here has none of the four dependencies
   * written by this factory.
   */
  public static SetUpTagPresenter newInstance() {
    return new SetUpTagPresenter();
  }
}
