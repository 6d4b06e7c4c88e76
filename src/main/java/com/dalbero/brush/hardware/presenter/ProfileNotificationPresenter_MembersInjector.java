/*
 * Fills the injectable fields of an existing ProfileNotificationPresenter. injectMembers resolves
 * the lifecycle provider, context and HardwareRestService from its three providers and assigns the
 * base presenter's fields ahead of the subclass field. The static injectHardwareRestService is
 * also called by ProfileNotificationPresenter_Factory, so a presenter built by the factory and one
 * injected later end up with that field set in the same way.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileNotificationPresenter_MembersInjector implements MembersInjector<ProfileNotificationPresenter> {
  /**
   * All three providers are consulted again each time injectMembers is called.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public ProfileNotificationPresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  public static MembersInjector<ProfileNotificationPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new ProfileNotificationPresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  @Override
  public void injectMembers(ProfileNotificationPresenter instance) {
    // Inherited fields are delegated to BasePresenter_MembersInjector; only the presenter's own
    // field is set in this class.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
  }

  /**
   * Shared by injectMembers and the factory's get, so edits here affect both creation paths.
   */
  public static void injectHardwareRestService(ProfileNotificationPresenter instance,
      HardwareRestService hardwareRestService) {
    // Plain assignment: the field is not private in ProfileNotificationPresenter, and null would
    // be stored as passed.
    instance.hardwareRestService = hardwareRestService;
  }
}
