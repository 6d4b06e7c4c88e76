/*
 * Binds HardwareRestService to HardwareRestServiceImpl, which Dagger builds through its injectable
 * constructor, so presenters depend only on the interface.
 */
package com.dalbero.brush.hardware.injection.module

import com.dalbero.brush.hardware.service.HardwareRestService
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl

import dagger.Module
import dagger.Provides

@Module
class HardwareRestModule {
    //暴露依赖关系
    @Provides
    fun provideHardwareRestService(hardwareRestService: HardwareRestServiceImpl): HardwareRestService = hardwareRestService
}
