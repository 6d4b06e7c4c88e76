/*
 * Supplies the HardwareDeviceService binding by taking a HardwareDeviceServiceImpl from its
 * provider and passing it to HardwareDeviceModule's provideHardwareDeviceService method. Each get
 * call asks the provider again, so whether callers share one instance depends on how that provider
 * is scoped.
 */
package com.dalbero.brush.hardware.injection.module;

import com.dalbero.brush.hardware.service.HardwareDeviceService;
import com.dalbero.brush.hardware.service.impl.HardwareDeviceServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HardwareDeviceModule_ProvideHardwareDeviceServiceFactory implements Factory<HardwareDeviceService> {
  private final HardwareDeviceModule module;

  /**
   * Yields the concrete implementation that the module exposes under the HardwareDeviceService
   * interface.
   */
  private final Provider<HardwareDeviceServiceImpl> hardwareDeviceServiceProvider;

  public HardwareDeviceModule_ProvideHardwareDeviceServiceFactory(HardwareDeviceModule module,
      Provider<HardwareDeviceServiceImpl> hardwareDeviceServiceProvider) {
    this.module = module;
    this.hardwareDeviceServiceProvider = hardwareDeviceServiceProvider;
  }

  @Override
  public HardwareDeviceService get() {
    // Nothing is cached here; the implementation is resolved from the provider on every call.
    return provideHardwareDeviceService(module, hardwareDeviceServiceProvider.get());
  }

  public static HardwareDeviceModule_ProvideHardwareDeviceServiceFactory create(
      HardwareDeviceModule module,
      Provider<HardwareDeviceServiceImpl> hardwareDeviceServiceProvider) {
    return new HardwareDeviceModule_ProvideHardwareDeviceServiceFactory(module, hardwareDeviceServiceProvider);
  }

  /**
   * Static form of the same step, usable with an implementation the caller already holds.
   */
  public static HardwareDeviceService provideHardwareDeviceService(HardwareDeviceModule instance,
      HardwareDeviceServiceImpl hardwareDeviceService) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so this
    // binding never hands out null.
    return Preconditions.checkNotNullFromProvides(instance.provideHardwareDeviceService(hardwareDeviceService));
  }
}
