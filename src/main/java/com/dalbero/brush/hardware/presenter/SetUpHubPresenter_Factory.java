/*
 * Builds a fully wired SetUpHubPresenter for Dagger. get creates the object with its no-argument
 * constructor, then fills four fields from the stored providers. The base presenter's injector
 * writes the lifecycle provider and context. Static helpers on SetUpHubPresenter_MembersInjector
 * write the two hardware services, so field injection happens here without creating an injector
 * instance. Every call to get returns a new presenter, because newInstance uses new.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareDeviceService;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetUpHubPresenter_Factory implements Factory<SetUpHubPresenter> {
  /**
   * There is one provider per injected field, and all of them are queried again on every get call.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  private final Provider<HardwareDeviceService> hardwareDeviceServiceProvider;

  public SetUpHubPresenter_Factory(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider,
      Provider<HardwareDeviceService> hardwareDeviceServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
    this.hardwareDeviceServiceProvider = hardwareDeviceServiceProvider;
  }

  @Override
  public SetUpHubPresenter get() {
    // Construction has to come first because the injection helpers need an existing object. The
    // steps then follow the same order as SetUpHubPresenter_MembersInjector.injectMembers:
    // base-class fields, then the REST service, then the device service.
    SetUpHubPresenter instance = newInstance();
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SetUpHubPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    SetUpHubPresenter_MembersInjector.injectHardwareDeviceService(instance, hardwareDeviceServiceProvider.get());
    return instance;
  }

  /**
   * This static entry point only wraps the four providers. No provider is asked for a value until
   * get runs.
   */
  public static SetUpHubPresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider,
      Provider<HardwareDeviceService> hardwareDeviceServiceProvider) {
    return new SetUpHubPresenter_Factory(lifecycleProvider, contextProvider, hardwareRestServiceProvider, hardwareDeviceServiceProvider);
  }

  /**
   * Returns the presenter straight from its constructor, without the injection steps in get. A
   * caller that uses this directly must set the fields itself.
   */
  public static SetUpHubPresenter newInstance() {
    return new SetUpHubPresenter();
  }
}
