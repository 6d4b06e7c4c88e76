/*
 * Populates the three dependency fields of an existing TrackerDetailPresenter, implementing
 * Dagger's MembersInjector. Each injectMembers call draws one value from every stored provider.
 * The lifecycle provider and context are written through the base presenter's injector, and the
 * REST service through the static helper below. TrackerDetailPresenter_Factory calls that same
 * helper on presenters it constructs.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackerDetailPresenter_MembersInjector implements MembersInjector<TrackerDetailPresenter> {
  /**
   * Values come from these providers at injection time rather than being cached, so repeated calls
   * may receive different objects.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public TrackerDetailPresenter_MembersInjector(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  public static MembersInjector<TrackerDetailPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new TrackerDetailPresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  @Override
  public void injectMembers(TrackerDetailPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
  }

  /**
   * Assigns the field directly with no checks. A null instance fails with NullPointerException,
   * and a null service is stored as given. The field must remain non-private in this package.
   */
  public static void injectHardwareRestService(TrackerDetailPresenter instance,
      HardwareRestService hardwareRestService) {
    instance.hardwareRestService = hardwareRestService;
  }
}
