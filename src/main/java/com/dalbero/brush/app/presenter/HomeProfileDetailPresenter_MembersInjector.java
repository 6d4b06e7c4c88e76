/*
 * Fills the fields of an already constructed HomeProfileDetailPresenter from three providers kept
 * since construction. injectMembers resolves each provider when it is called. It passes the
 * lifecycle provider and context to the shared base-presenter helpers, then sets the hardware
 * service through the static helper in this class. The instance must exist before injection, so
 * its constructor cannot use any of these fields.
 */
package com.dalbero.brush.app.presenter;

import android.content.Context;

import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.trello.rxlifecycle3.LifecycleProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeProfileDetailPresenter_MembersInjector implements MembersInjector<HomeProfileDetailPresenter> {
  /**
   * Each provider is read once per injectMembers call, not when this injector is built.
   */
  private final Provider<LifecycleProvider<?>> lifecycleProvider;

  private final Provider<Context> contextProvider;

  private final Provider<HardwareRestService> hardwareRestServiceProvider;

  public HomeProfileDetailPresenter_MembersInjector(Provider<LifecycleProvider<?>> lifecycleProvider,
      Provider<Context> contextProvider, Provider<HardwareRestService> hardwareRestServiceProvider) {
    this.lifecycleProvider = lifecycleProvider;
    this.contextProvider = contextProvider;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  public static MembersInjector<HomeProfileDetailPresenter> create(
      Provider<LifecycleProvider<?>> lifecycleProvider, Provider<Context> contextProvider,
      Provider<HardwareRestService> hardwareRestServiceProvider) {
    return new HomeProfileDetailPresenter_MembersInjector(lifecycleProvider, contextProvider, hardwareRestServiceProvider);
  }

  @Override
  public void injectMembers(HomeProfileDetailPresenter instance) {
    // Base fields are set first, through helpers that sit in BasePresenter's own package.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, lifecycleProvider.get());
    BasePresenter_MembersInjector.injectContext(instance, contextProvider.get());
    injectHardwareRestService(instance, hardwareRestServiceProvider.get());
  }

  public static void injectHardwareRestService(HomeProfileDetailPresenter instance,
      HardwareRestService hardwareRestService) {
    // This is a plain field write with no null check, so the presenter's field must not be
    // private; it shares this package.
    instance.hardwareRestService = hardwareRestService;
  }
}
