/*
 * Produces a wired ShareDentistPresenter for Dagger. get constructs a new instance and then
 * assigns three dependencies from the stored providers. The lifecycle provider and context go
 * through the base presenter's injector, and the REST service goes through
 * ShareDentistPresenter_MembersInjector's static helper. Each get call returns a separate
 * presenter.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareDentistPresenter_Factory implements Factory<ShareDentistPresenter> {
  /**
   * Each provider is asked for a value on every get call, not once when this factory is built.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public ShareDentistPresenter_Factory(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  @Override
  public ShareDentistPresenter get() {
    // Construction precedes injection because the helpers write into an existing object. The
    // base-class fields are set before the REST service.
    ShareDentistPresenter instance = newInstance();
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    ShareDentistPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    return instance;
  }

  /**
   * Wraps the three providers. None is queried until get runs.
   */
  public static ShareDentistPresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new ShareDentistPresenter_Factory(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  /**
   * Returns a presenter without the three injection steps performed in get.
   */
  public static ShareDentistPresenter newInstance() {
    return new ShareDentistPresenter();
  }
}
