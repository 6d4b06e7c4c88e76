/*
 * Supplies the HardwareRestService binding by resolving a HardwareRestServiceImpl and handing it
 * to HardwareRestModule's provideHardwareRestService method. Each get call goes back to the
 * provider, so instance sharing is decided by that provider's scope. The presenter factories and
 * members injectors in this package consume this interface.
 */
package com.dalbero.brush.hardware.injection.module;

import com.dalbero.brush.hardware.service.HardwareRestService;
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HardwareRestModule_ProvideHardwareRestServiceFactory implements Factory<HardwareRestService> {
  private final HardwareRestModule module;

  /**
   * Source of the concrete implementation that is returned under the interface type.
   */
  private final Provider<HardwareRestServiceImpl> hardwareRestServiceProvider;

  public HardwareRestModule_ProvideHardwareRestServiceFactory(HardwareRestModule module,
      Provider<HardwareRestServiceImpl> hardwareRestServiceProvider) {
    this.module = module;
    this.hardwareRestServiceProvider = hardwareRestServiceProvider;
  }

  @Override
  public HardwareRestService get() {
    // Resolves a fresh value from the provider on each call, with no caching.
    return provideHardwareRestService(module, hardwareRestServiceProvider.get());
  }

  public static HardwareRestModule_ProvideHardwareRestServiceFactory create(HardwareRestModule module,
      Provider<HardwareRestServiceImpl> hardwareRestServiceProvider) {
    return new HardwareRestModule_ProvideHardwareRestServiceFactory(module, hardwareRestServiceProvider);
  }

  public static HardwareRestService provideHardwareRestService(HardwareRestModule instance,
      HardwareRestServiceImpl hardwareRestService) {
    // Throws a NullPointerException if the module method returns null rather than passing null on.
    return Preconditions.checkNotNullFromProvides(instance.provideHardwareRestService(hardwareRestService));
  }
}
