/*
 * Fills the injectable fields of an AddProfilePresenter that already exists. injectMembers
 * resolves the lifecycle provider, context and HardwareRestService from the three providers and
 * assigns them, base fields first. The static injectHardwareRestService also serves
 * AddProfilePresenter_Factory, so construction and later injection write that field the same way.
 */
package com.dalbero.brush.hardware.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddProfilePresenter_MembersInjector implements MembersInjector<AddProfilePresenter> {
  /**
   * Each of the three providers is resolved again on every injectMembers call.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public AddProfilePresenter_MembersInjector(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  public static MembersInjector<AddProfilePresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new AddProfilePresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  @Override
  public void injectMembers(AddProfilePresenter instance) {
    // The two base-presenter fields are delegated to BasePresenter_MembersInjector, and only the
    // subclass field is written here.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
  }

  /**
   * Shared by injectMembers and the factory's get, so any change here reaches both paths.
   */
  public static void injectHardwareRestService(AddProfilePresenter instance,
      HardwareRestService hardwareRestService) {
    // Plain field write, so hardwareRestService cannot be private in AddProfilePresenter, and a
    // null argument is stored as given.
    instance.hardwareRestService = hardwareRestService;
  }
}
