/*
 * Creates an InviteDentistPresenter with its no-argument constructor and then injects it in a
 * fixed order: the base presenter's lifecycle provider and context, then the HardwareRestService.
 * All three values are pulled from their providers on each get call, and nothing is cached. The
 * assignments are delegated to the static helpers of the members injectors, which keeps this
 * factory and injectMembers in step.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InviteDentistPresenter_Factory implements Factory<InviteDentistPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public InviteDentistPresenter_Factory(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  @Override
  public InviteDentistPresenter get() {
    // The presenter exists with its injected fields unset until the following three calls run.
    InviteDentistPresenter instance = newInstance();
    // Base fields go in before the subclass field, matching
    // InviteDentistPresenter_MembersInjector.injectMembers.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    InviteDentistPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    return instance;
  }

  public static InviteDentistPresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new InviteDentistPresenter_Factory(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  /**
   * Gives back an uninjected presenter; callers must inject it themselves or use get.
   */
  public static InviteDentistPresenter newInstance() {
    return new InviteDentistPresenter();
  }
}
