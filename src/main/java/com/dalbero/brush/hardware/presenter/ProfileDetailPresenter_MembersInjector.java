/*
 * Injects the fields of an already created ProfileDetailPresenter. injectMembers fetches the
 * lifecycle provider, context and HardwareRestService from the providers and assigns the two
 * base-presenter fields before the subclass field. The static injectHardwareRestService is shared
 * with ProfileDetailPresenter_Factory, so presenters built by the factory and presenters injected
 * afterwards receive the field the same way.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileDetailPresenter_MembersInjector implements MembersInjector<ProfileDetailPresenter> {
  /**
   * Every injectMembers call asks all three providers for values again.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public ProfileDetailPresenter_MembersInjector(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  public static MembersInjector<ProfileDetailPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new ProfileDetailPresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  @Override
  public void injectMembers(ProfileDetailPresenter instance) {
    // The two inherited fields are written by BasePresenter_MembersInjector, so this class assigns
    // only hardwareRestService.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
  }

  /**
   * Called from injectMembers and from the factory's get; changing it changes both.
   */
  public static void injectHardwareRestService(ProfileDetailPresenter instance,
      HardwareRestService hardwareRestService) {
    // Direct write, so hardwareRestService is reachable from this package, and a null argument is
    // stored unchecked.
    instance.hardwareRestService = hardwareRestService;
  }
}
