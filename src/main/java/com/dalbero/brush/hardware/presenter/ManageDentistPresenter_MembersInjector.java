/*
 * Assigns the injectable fields of an existing ManageDentistPresenter. injectMembers resolves the
 * lifecycle provider, context and HardwareRestService from its providers and sets the base
 * presenter's two fields before the subclass field. The static injectHardwareRestService is also
 * called from ManageDentistPresenter_Factory, so field injection and factory construction write
 * the field in the same way.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManageDentistPresenter_MembersInjector implements MembersInjector<ManageDentistPresenter> {
  /**
   * Resolved anew from each provider every time injectMembers runs.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public ManageDentistPresenter_MembersInjector(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  public static MembersInjector<ManageDentistPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new ManageDentistPresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  @Override
  public void injectMembers(ManageDentistPresenter instance) {
    // BasePresenter_MembersInjector writes the two inherited fields; this class writes only
    // hardwareRestService.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
  }

  /**
   * Shared by injectMembers and the factory's get, so a change here reaches both paths.
   */
  public static void injectHardwareRestService(ManageDentistPresenter instance,
      HardwareRestService hardwareRestService) {
    // Plain field write: the field is not private in ManageDentistPresenter, and a null value is
    // stored as is.
    instance.hardwareRestService = hardwareRestService;
  }
}
