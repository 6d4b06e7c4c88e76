/*
 * Declares the Dagger component that injects the hardware screens. It takes shared bindings from
 * ActivityComponent and adds HardwareRestService and HardwareDeviceService through its two
 * modules. Dagger generates the implementation, and each activity must be injected through it
 * before any @Inject field is used.
 */
package com.dalbero.brush.hardware.injection.component

import com.dalbero.brush.base.injection.PerComponentScope
import com.dalbero.brush.base.injection.component.ActivityComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.ui.activity.AddDentistActivity
import com.dalbero.brush.hardware.ui.activity.AddNameActivity
import com.dalbero.brush.hardware.ui.activity.FindDentistActivity
import com.dalbero.brush.hardware.ui.activity.InviteDentistActivity
import com.dalbero.brush.hardware.ui.activity.ManageDentistActivity
import com.dalbero.brush.hardware.ui.activity.ManageProfileActivity
import com.dalbero.brush.hardware.ui.activity.MyHubDetailActivity
import com.dalbero.brush.hardware.ui.activity.ProfileDetailActivity
import com.dalbero.brush.hardware.ui.activity.ProfileNotificationActivity
import com.dalbero.brush.hardware.ui.activity.SetUpHubActivity
import com.dalbero.brush.hardware.ui.activity.SetUpTagActivity
import com.dalbero.brush.hardware.ui.activity.TrackerDetailActivity

import dagger.Component

@PerComponentScope
@Component(
    dependencies = [ActivityComponent::class],
    modules = [HardwareRestModule::class, HardwareDeviceModule::class]
)
interface HardwareComponent {
    fun inject(mSetUpTagActivity: SetUpTagActivity)
    fun inject(mAddDentistActivity: AddDentistActivity)
    fun inject(mAddNameActivity: AddNameActivity)
    fun inject(mMyHubDetailActivity: MyHubDetailActivity)
    fun inject(mSetUpHubActivity: SetUpHubActivity)
    fun inject(mFindDentistActivity: FindDentistActivity)
    fun inject(mInviteDentistActivity: InviteDentistActivity)
    fun inject(mManageDentistActivity: ManageDentistActivity)
    fun inject(mManageProfileActivity: ManageProfileActivity)
    fun inject(mTrackerDetailActivity: TrackerDetailActivity)
    fun inject(mProfileDetailActivity: ProfileDetailActivity)
    fun inject(mProfileNotificationActivity: ProfileNotificationActivity)
}
