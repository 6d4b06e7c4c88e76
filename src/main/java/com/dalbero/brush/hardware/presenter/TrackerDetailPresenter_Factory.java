/*
 * Supplies a fully wired TrackerDetailPresenter for Dagger. get constructs the presenter with its
 * no-argument constructor, then writes three dependencies from the stored providers. The base
 * presenter's injector sets the lifecycle provider and context, and
 * TrackerDetailPresenter_MembersInjector's static helper sets the REST service. Each get call
 * yields a new presenter.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackerDetailPresenter_Factory implements Factory<TrackerDetailPresenter> {
  /**
   * The providers are consulted again on every get call rather than once at construction.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public TrackerDetailPresenter_Factory(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  @Override
  public TrackerDetailPresenter get() {
    // The instance must exist before any field can be assigned. Base-class fields come first, then
    // the REST service, the same order as the matching injector.
    TrackerDetailPresenter instance = newInstance();
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    TrackerDetailPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    return instance;
  }

  /**
   * Stores the providers in a new factory without resolving any of them.
   */
  public static TrackerDetailPresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new TrackerDetailPresenter_Factory(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  /**
   * The presenter returned here has not been through the injection steps in get.
   */
  public static TrackerDetailPresenter newInstance() {
    return new TrackerDetailPresenter();
  }
}
