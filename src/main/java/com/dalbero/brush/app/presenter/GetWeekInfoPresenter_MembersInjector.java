/*
 * Completes an existing GetWeekInfoPresenter by writing its three injected fields. injectMembers
 * fetches a value from each stored Provider and assigns the base presenter's lifecycle provider
 * and Context, then the subclass's HardwareRestService. GetWeekInfoPresenter_Factory uses the same
 * static setter for that last field after constructing its own instances.
 */
package com.dalbero.brush.app.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetWeekInfoPresenter_MembersInjector implements MembersInjector<GetWeekInfoPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public GetWeekInfoPresenter_MembersInjector(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  public static MembersInjector<GetWeekInfoPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new GetWeekInfoPresenter_MembersInjector(
        lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  @Override
  public void injectMembers(GetWeekInfoPresenter instance) {
    // The order is base-class fields first, then the subclass field, matching the factory's get().
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
  }

  /**
   * There is no validation: whatever is passed, null included, replaces the current value, and the
   * field must remain visible to this package.
   */
  public static void injectHardwareRestService(GetWeekInfoPresenter instance,
      HardwareRestService hardwareRestService) {
    instance.hardwareRestService = hardwareRestService;
  }
}
