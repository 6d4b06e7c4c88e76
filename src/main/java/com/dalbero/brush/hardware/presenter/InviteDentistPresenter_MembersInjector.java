/*
 * Injects the fields of an already constructed InviteDentistPresenter. injectMembers takes the
 * lifecycle provider, context and HardwareRestService from their providers and assigns them, with
 * the base presenter's two fields first. The static injectHardwareRestService is also called by
 * InviteDentistPresenter_Factory, so both ways of obtaining a presenter set that field
 * identically.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InviteDentistPresenter_MembersInjector implements MembersInjector<InviteDentistPresenter> {
  /**
   * All three providers are asked for a value on every injectMembers call.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public InviteDentistPresenter_MembersInjector(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  public static MembersInjector<InviteDentistPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new InviteDentistPresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  @Override
  public void injectMembers(InviteDentistPresenter instance) {
    // Base-presenter fields are handled by BasePresenter_MembersInjector; this class writes only
    // its own field.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
  }

  /**
   * Used by injectMembers and by the factory's get, so edits here affect both.
   */
  public static void injectHardwareRestService(InviteDentistPresenter instance,
      HardwareRestService hardwareRestService) {
    // Direct assignment: the field must be reachable from this package, and null is stored without
    // a check.
    instance.hardwareRestService = hardwareRestService;
  }
}
