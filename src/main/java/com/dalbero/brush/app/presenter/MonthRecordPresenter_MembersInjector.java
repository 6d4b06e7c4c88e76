/*
 * Fills the fields of an existing MonthRecordPresenter: first the lifecycle provider and context
 * through the base-presenter helpers, then the hardware service through its own static helper.
 * MonthRecordPresenter_Factory calls the same helper after it constructs a presenter, so both
 * paths share one field assignment. This class handles presenters that were constructed somewhere
 * else.
 */
package com.dalbero.brush.app.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MonthRecordPresenter_MembersInjector implements MembersInjector<MonthRecordPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  /**
   * The providers are stored unresolved, and nothing is fetched until injectMembers runs.
   */
  public MonthRecordPresenter_MembersInjector(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider, Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  public static MembersInjector<MonthRecordPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new MonthRecordPresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  @Override
  public void injectMembers(MonthRecordPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
  }

  public static void injectHardwareRestService(MonthRecordPresenter instance,
      HardwareRestService hardwareRestService) {
    // The value is stored as given with no null check, so a null from the provider ends up in the
    // field; the field must be visible to this package.
    instance.hardwareRestService = hardwareRestService;
  }
}
