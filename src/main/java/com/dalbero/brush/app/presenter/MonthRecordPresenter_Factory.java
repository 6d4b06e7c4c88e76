/*
 * Creates a MonthRecordPresenter with its no-argument constructor, then fills its fields, so one
 * get() call covers both creation and injection. The lifecycle provider and context are set
 * through the base-presenter helpers. The hardware service is set through
 * MonthRecordPresenter_MembersInjector's static helper, so the field writes are defined in those
 * injector classes and are not repeated here.
 */
package com.dalbero.brush.app.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MonthRecordPresenter_Factory implements Factory<MonthRecordPresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public MonthRecordPresenter_Factory(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider, Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  /**
   * Each call builds a new presenter and calls get() on every provider again, so how those
   * providers are bound decides whether the injected objects are shared.
   */
  @Override
  public MonthRecordPresenter get() {
    MonthRecordPresenter instance = newInstance();
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    MonthRecordPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    return instance;
  }

  public static MonthRecordPresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new MonthRecordPresenter_Factory(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  /**
   * Returns a presenter without any of the three fields that get() sets afterwards.
   */
  public static MonthRecordPresenter newInstance() {
    return new MonthRecordPresenter();
  }
}
