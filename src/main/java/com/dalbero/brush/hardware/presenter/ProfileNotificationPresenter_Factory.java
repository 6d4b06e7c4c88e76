/*
 * Creates a ProfileNotificationPresenter with its no-argument constructor and then injects its
 * dependencies in a fixed sequence: the base presenter's lifecycle provider and context, then the
 * HardwareRestService. All three are resolved from their providers on every get call, with nothing
 * cached here. The writes themselves go through the members injector classes' static methods,
 * which keeps this factory and injectMembers setting identical fields.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileNotificationPresenter_Factory implements Factory<ProfileNotificationPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public ProfileNotificationPresenter_Factory(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  @Override
  public ProfileNotificationPresenter get() {
    // Until the three injection calls below complete, the new presenter's injected fields are
    // unset.
    ProfileNotificationPresenter instance = newInstance();
    // Base fields first, then the subclass field, the same order
    // ProfileNotificationPresenter_MembersInjector uses.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    ProfileNotificationPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    return instance;
  }

  public static ProfileNotificationPresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new ProfileNotificationPresenter_Factory(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  /**
   * Yields a presenter with no fields injected; only get goes on to inject it.
   */
  public static ProfileNotificationPresenter newInstance() {
    return new ProfileNotificationPresenter();
  }
}
