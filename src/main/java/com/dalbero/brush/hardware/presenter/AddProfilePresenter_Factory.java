/*
 * Builds an AddProfilePresenter with its no-argument constructor and then fills its fields. The
 * lifecycle provider and context declared on the base presenter are set first, then the
 * HardwareRestService, and each value is fetched from its provider on every get call. The field
 * writes go through the static methods of the members injector classes, so this path and
 * injectMembers set the same fields.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddProfilePresenter_Factory implements Factory<AddProfilePresenter> {
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public AddProfilePresenter_Factory(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  @Override
  public AddProfilePresenter get() {
    // The constructor takes no dependencies, so the presenter's injected fields stay unset until
    // the three calls below finish.
    AddProfilePresenter instance = newInstance();
    // Base-presenter fields are assigned before the subclass field, the same order injectMembers
    // uses.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    AddProfilePresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestServiceProvider.get());
    return instance;
  }

  public static AddProfilePresenter_Factory create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new AddProfilePresenter_Factory(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  /**
   * Returns a bare presenter with no fields set; only get injects them.
   */
  public static AddProfilePresenter newInstance() {
    return new AddProfilePresenter();
  }
}
