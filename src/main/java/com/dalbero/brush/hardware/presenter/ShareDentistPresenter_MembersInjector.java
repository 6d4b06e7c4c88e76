/*
 * Assigns the three dependency fields of a ShareDentistPresenter built elsewhere, implementing
 * Dagger's MembersInjector. injectMembers takes one value from each stored provider per call. It
 * passes the lifecycle provider and context to the base presenter's injector, then sets the REST
 * service through the static helper below. ShareDentistPresenter_Factory uses that helper as well.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareDentistPresenter_MembersInjector implements MembersInjector<ShareDentistPresenter> {
  /**
   * Providers are stored instead of values, so each injectMembers call may receive a different
   * object, depending on how the provider is bound.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public ShareDentistPresenter_MembersInjector(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  public static MembersInjector<ShareDentistPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new ShareDentistPresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  @Override
  public void injectMembers(ShareDentistPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
  }

  /**
   * This is a bare field write. A null instance throws NullPointerException, and a null service is
   * stored unchanged. The field must stay visible to this package, because the factory calls this
   * too.
   */
  public static void injectHardwareRestService(ShareDentistPresenter instance,
      HardwareRestService hardwareRestService) {
    instance.hardwareRestService = hardwareRestService;
  }
}
