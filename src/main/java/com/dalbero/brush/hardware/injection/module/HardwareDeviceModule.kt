/*
 * Binds HardwareDeviceService to HardwareDeviceServiceImpl, which Dagger builds through its
 * injectable constructor, so consumers see only the interface.
 */
package com.dalbero.brush.hardware.injection.module

import com.dalbero.brush.hardware.service.HardwareDeviceService
import com.dalbero.brush.hardware.service.impl.HardwareDeviceServiceImpl

import dagger.Module
import dagger.Provides

@Module
class HardwareDeviceModule {
    //暴露依赖关系
    @Provides
    fun provideHardwareDeviceService(hardwareDeviceService: HardwareDeviceServiceImpl): HardwareDeviceService = hardwareDeviceService
}
