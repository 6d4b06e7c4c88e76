/*
 * Builds a ProfileDetailPresenter through its no-argument constructor and then fills in its
 * dependencies: first the lifecycle provider and context held by the base presenter, then the
 * HardwareRestService. Each get call pulls every value from its provider again. The assignments go
 * through the members injectors' static helpers, so this path sets the same fields as
 * injectMembers.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileDetailPresenter_Factory implements Factory<ProfileDetailPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public ProfileDetailPresenter_Factory(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  @Override
  public ProfileDetailPresenter get() {
    // The presenter is constructed bare, and its injected fields are unset until the three calls
    // below have run.
    ProfileDetailPresenter instance = newInstance();
    // Inherited fields are set before the subclass field, as in
    // ProfileDetailPresenter_MembersInjector.injectMembers.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    ProfileDetailPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    return instance;
  }

  public static ProfileDetailPresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new ProfileDetailPresenter_Factory(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  /**
   * Returns an uninjected presenter; get is the path that fills its fields.
   */
  public static ProfileDetailPresenter newInstance() {
    return new ProfileDetailPresenter();
  }
}
