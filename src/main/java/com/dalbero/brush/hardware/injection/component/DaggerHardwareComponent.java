/*
 * Builds the presenter for each hardware screen and assigns it to that screen's activity. A caller
 * gets the component through Builder, which requires an ActivityComponent and creates default
 * modules when none are given. Each inject(activity) call creates a new presenter and fills its
 * base fields (lifecycle provider and context, taken from the ActivityComponent) and then its
 * service fields, before storing it as the activity's presenter. Nothing is cached: every call
 * creates new presenters and new service implementation objects, each passed through a module
 * provider method. Some presenter types serve more than one activity, for example
 * InviteDentistPresenter serves both AddDentistActivity and InviteDentistActivity.
 */
package com.dalbero.brush.hardware.injection.component;

import com.dalbero.brush.base.injection.component.ActivityComponent;
import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.base.ui.activity.BaseMvpActivity_MembersInjector;
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule;
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule_ProvideHardwareDeviceServiceFactory;
import com.dalbero.brush.hardware.injection.module.HardwareRestModule;
import com.dalbero.brush.hardware.injection.module.HardwareRestModule_ProvideHardwareRestServiceFactory;
import com.dalbero.brush.hardware.presenter.AddProfilePresenter;
import com.dalbero.brush.hardware.presenter.AddProfilePresenter_Factory;
import com.dalbero.brush.hardware.presenter.AddProfilePresenter_MembersInjector;
import com.dalbero.brush.hardware.presenter.InviteDentistPresenter;
import com.dalbero.brush.hardware.presenter.InviteDentistPresenter_Factory;
import com.dalbero.brush.hardware.presenter.InviteDentistPresenter_MembersInjector;
import com.dalbero.brush.hardware.presenter.ManageDentistPresenter;
import com.dalbero.brush.hardware.presenter.ManageDentistPresenter_Factory;
import com.dalbero.brush.hardware.presenter.ManageDentistPresenter_MembersInjector;
import com.dalbero.brush.hardware.presenter.ProfileDetailPresenter;
import com.dalbero.brush.hardware.presenter.ProfileDetailPresenter_Factory;
import com.dalbero.brush.hardware.presenter.ProfileDetailPresenter_MembersInjector;
import com.dalbero.brush.hardware.presenter.ProfileNotificationPresenter;
import com.dalbero.brush.hardware.presenter.ProfileNotificationPresenter_Factory;
import com.dalbero.brush.hardware.presenter.ProfileNotificationPresenter_MembersInjector;
import com.dalbero.brush.hardware.presenter.RemoveDevicePresenter;
import com.dalbero.brush.hardware.presenter.RemoveDevicePresenter_Factory;
import com.dalbero.brush.hardware.presenter.RemoveDevicePresenter_MembersInjector;
import com.dalbero.brush.hardware.presenter.SetUpHubPresenter;
import com.dalbero.brush.hardware.presenter.SetUpHubPresenter_Factory;
import com.dalbero.brush.hardware.presenter.SetUpHubPresenter_MembersInjector;
import com.dalbero.brush.hardware.presenter.SetUpTagPresenter;
import com.dalbero.brush.hardware.presenter.SetUpTagPresenter_Factory;
import com.dalbero.brush.hardware.presenter.SetUpTagPresenter_MembersInjector;
import com.dalbero.brush.hardware.presenter.ShareDentistPresenter;
import com.dalbero.brush.hardware.presenter.ShareDentistPresenter_Factory;
import com.dalbero.brush.hardware.presenter.ShareDentistPresenter_MembersInjector;
import com.dalbero.brush.hardware.presenter.TrackerDetailPresenter;
import com.dalbero.brush.hardware.presenter.TrackerDetailPresenter_Factory;
import com.dalbero.brush.hardware.presenter.TrackerDetailPresenter_MembersInjector;
import com.dalbero.brush.hardware.service.HardwareDeviceService;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.dalbero.brush.hardware.service.impl.HardwareDeviceServiceImpl;
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl;
import com.dalbero.brush.hardware.ui.activity.AddDentistActivity;
import com.dalbero.brush.hardware.ui.activity.AddNameActivity;
import com.dalbero.brush.hardware.ui.activity.FindDentistActivity;
import com.dalbero.brush.hardware.ui.activity.InviteDentistActivity;
import com.dalbero.brush.hardware.ui.activity.ManageDentistActivity;
import com.dalbero.brush.hardware.ui.activity.ManageProfileActivity;
import com.dalbero.brush.hardware.ui.activity.MyHubDetailActivity;
import com.dalbero.brush.hardware.ui.activity.ProfileDetailActivity;
import com.dalbero.brush.hardware.ui.activity.ProfileNotificationActivity;
import com.dalbero.brush.hardware.ui.activity.SetUpHubActivity;
import com.dalbero.brush.hardware.ui.activity.SetUpTagActivity;
import com.dalbero.brush.hardware.ui.activity.TrackerDetailActivity;

import dagger.internal.Preconditions;

public final class DaggerHardwareComponent implements HardwareComponent {
  /**
   * Either supplied through the builder or created there with its no-argument constructor.
   * hardwareDeviceModule is set the same way.
   */
  private final HardwareRestModule hardwareRestModule;

  /**
   * Supplies the lifecycle provider and context injected into every presenter. The builder will
   * not build without it.
   */
  private final ActivityComponent activityComponent;

  private final HardwareDeviceModule hardwareDeviceModule;

  /**
   * The constructor is private, so instances come only from Builder.build(), which has already
   * filled in any missing module.
   */
  private DaggerHardwareComponent(HardwareRestModule hardwareRestModuleParam,
      HardwareDeviceModule hardwareDeviceModuleParam,
      ActivityComponent activityComponentParam) {
    this.activityComponent = activityComponentParam;
    this.hardwareRestModule = hardwareRestModuleParam;
    this.hardwareDeviceModule = hardwareDeviceModuleParam;

  }

  public static Builder builder() {
    return new Builder();
  }

  private HardwareRestService hardwareRestService() {
    // Creates a new HardwareRestServiceImpl on every call and passes it through the module's
    // provider method. Each presenter therefore gets its own rest service object rather than a
    // shared one.
    return HardwareRestModule_ProvideHardwareRestServiceFactory.provideHardwareRestService(hardwareRestModule, new HardwareRestServiceImpl());
  }

  private HardwareDeviceService hardwareDeviceService() {
    // Uses the same per-call pattern for the device service. Only SetUpHubPresenter and
    // SetUpTagPresenter receive this service.
    return HardwareDeviceModule_ProvideHardwareDeviceServiceFactory.provideHardwareDeviceService(hardwareDeviceModule, new HardwareDeviceServiceImpl());
  }

  private SetUpHubPresenter setUpHubPresenter() {
    // Each presenter accessor creates the presenter with its factory's no-argument newInstance and
    // then fills its fields through the matching inject method. A presenter is returned only after
    // all its fields are set.
    return injectSetUpHubPresenter(SetUpHubPresenter_Factory.newInstance());
  }

  private SetUpTagPresenter setUpTagPresenter() {
    return injectSetUpTagPresenter(SetUpTagPresenter_Factory.newInstance());
  }

  private RemoveDevicePresenter removeDevicePresenter() {
    return injectRemoveDevicePresenter(RemoveDevicePresenter_Factory.newInstance());
  }

  private ProfileDetailPresenter profileDetailPresenter() {
    return injectProfileDetailPresenter(ProfileDetailPresenter_Factory.newInstance());
  }

  private TrackerDetailPresenter trackerDetailPresenter() {
    return injectTrackerDetailPresenter(TrackerDetailPresenter_Factory.newInstance());
  }

  private AddProfilePresenter addProfilePresenter() {
    return injectAddProfilePresenter(AddProfilePresenter_Factory.newInstance());
  }

  private ProfileNotificationPresenter profileNotificationPresenter(
      ) {
    return injectProfileNotificationPresenter(ProfileNotificationPresenter_Factory.newInstance());
  }

  private ShareDentistPresenter shareDentistPresenter() {
    return injectShareDentistPresenter(ShareDentistPresenter_Factory.newInstance());
  }

  private ManageDentistPresenter manageDentistPresenter() {
    return injectManageDentistPresenter(ManageDentistPresenter_Factory.newInstance());
  }

  private InviteDentistPresenter inviteDentistPresenter() {
    return injectInviteDentistPresenter(InviteDentistPresenter_Factory.newInstance());
  }

  /**
   * Each public inject override only delegates to its private counterpart. Calling it twice on the
   * same activity builds and assigns a second presenter.
   */
  @Override
  public void inject(SetUpHubActivity activity) {
    injectSetUpHubActivity(activity);
  }

  @Override
  public void inject(SetUpTagActivity activity) {
    injectSetUpTagActivity(activity);
  }

  @Override
  public void inject(MyHubDetailActivity activity) {
    injectMyHubDetailActivity(activity);
  }

  @Override
  public void inject(ProfileDetailActivity activity) {
    injectProfileDetailActivity(activity);
  }

  @Override
  public void inject(TrackerDetailActivity activity) {
    injectTrackerDetailActivity(activity);
  }

  @Override
  public void inject(ManageProfileActivity activity) {
    injectManageProfileActivity(activity);
  }

  @Override
  public void inject(ProfileNotificationActivity activity) {
    injectProfileNotificationActivity(activity);
  }

  @Override
  public void inject(AddNameActivity activity) {
    injectAddNameActivity(activity);
  }

  @Override
  public void inject(ManageDentistActivity activity) {
    injectManageDentistActivity(activity);
  }

  @Override
  public void inject(AddDentistActivity activity) {
    injectAddDentistActivity(activity);
  }

  @Override
  public void inject(InviteDentistActivity activity) {
    injectInviteDentistActivity(activity);
  }

  @Override
  public void inject(FindDentistActivity activity) {
    injectFindDentistActivity(activity);
  }

  private SetUpHubPresenter injectSetUpHubPresenter(SetUpHubPresenter instance) {
    // checkNotNullFromComponent throws a NullPointerException if the ActivityComponent returns
    // null for the lifecycle provider or the context. The failure therefore surfaces when the
    // presenter is built, not later when it is used.
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    // Base fields are filled before the presenter's own service fields. Both service methods run
    // again here, giving this presenter one new rest service and one new device service.
    SetUpHubPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    SetUpHubPresenter_MembersInjector.injectHardwareDeviceService(instance, hardwareDeviceService());
    return instance;
  }

  private SetUpHubActivity injectSetUpHubActivity(SetUpHubActivity instance) {
    // SetUpHubActivity receives a SetUpHubPresenter built on this call. The same pattern applies
    // to SetUpTagActivity below.
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, setUpHubPresenter());
    return instance;
  }

  private SetUpTagPresenter injectSetUpTagPresenter(SetUpTagPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    SetUpTagPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    SetUpTagPresenter_MembersInjector.injectHardwareDeviceService(instance, hardwareDeviceService());
    return instance;
  }

  private SetUpTagActivity injectSetUpTagActivity(SetUpTagActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, setUpTagPresenter());
    return instance;
  }

  private RemoveDevicePresenter injectRemoveDevicePresenter(RemoveDevicePresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    // RemoveDevicePresenter receives only the rest service, with no device service.
    RemoveDevicePresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private MyHubDetailActivity injectMyHubDetailActivity(MyHubDetailActivity instance) {
    // MyHubDetailActivity is given a RemoveDevicePresenter.
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, removeDevicePresenter());
    return instance;
  }

  private ProfileDetailPresenter injectProfileDetailPresenter(ProfileDetailPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    ProfileDetailPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private ProfileDetailActivity injectProfileDetailActivity(ProfileDetailActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, profileDetailPresenter());
    return instance;
  }

  /**
   * TrackerDetailPresenter receives only the rest service. So do the profile and dentist
   * presenters that follow.
   */
  private TrackerDetailPresenter injectTrackerDetailPresenter(TrackerDetailPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    TrackerDetailPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private TrackerDetailActivity injectTrackerDetailActivity(TrackerDetailActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, trackerDetailPresenter());
    return instance;
  }

  private AddProfilePresenter injectAddProfilePresenter(AddProfilePresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    AddProfilePresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private ManageProfileActivity injectManageProfileActivity(ManageProfileActivity instance) {
    // ManageProfileActivity is given an AddProfilePresenter.
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, addProfilePresenter());
    return instance;
  }

  private ProfileNotificationPresenter injectProfileNotificationPresenter(
      ProfileNotificationPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    ProfileNotificationPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private ProfileNotificationActivity injectProfileNotificationActivity(
      ProfileNotificationActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, profileNotificationPresenter());
    return instance;
  }

  private ShareDentistPresenter injectShareDentistPresenter(ShareDentistPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    ShareDentistPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private AddNameActivity injectAddNameActivity(AddNameActivity instance) {
    // AddNameActivity is given a ShareDentistPresenter.
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, shareDentistPresenter());
    return instance;
  }

  private ManageDentistPresenter injectManageDentistPresenter(ManageDentistPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    ManageDentistPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private ManageDentistActivity injectManageDentistActivity(ManageDentistActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, manageDentistPresenter());
    return instance;
  }

  private InviteDentistPresenter injectInviteDentistPresenter(InviteDentistPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    InviteDentistPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private AddDentistActivity injectAddDentistActivity(AddDentistActivity instance) {
    // AddDentistActivity and InviteDentistActivity both use the InviteDentistPresenter type. Each
    // inject call builds a separate instance, so the two screens never hold the same presenter
    // object.
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, inviteDentistPresenter());
    return instance;
  }

  private InviteDentistActivity injectInviteDentistActivity(InviteDentistActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, inviteDentistPresenter());
    return instance;
  }

  private FindDentistActivity injectFindDentistActivity(FindDentistActivity instance) {
    // FindDentistActivity is given the same presenter type as ManageDentistActivity, again as a
    // fresh instance.
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, manageDentistPresenter());
    return instance;
  }

  /**
   * Collects the two modules and the ActivityComponent. Each setter returns the builder for
   * chaining and may be called in any order or more than once, and the last value set is kept.
   */
  public static final class Builder {
    private HardwareRestModule hardwareRestModule;

    private HardwareDeviceModule hardwareDeviceModule;

    private ActivityComponent activityComponent;

    private Builder() {
    }

    public Builder hardwareRestModule(HardwareRestModule hardwareRestModule) {
      // checkNotNull throws a NullPointerException for a null module, so passing null does not
      // select the default module. To get the default, leave the call out.
      this.hardwareRestModule = Preconditions.checkNotNull(hardwareRestModule);
      return this;
    }

    public Builder hardwareDeviceModule(HardwareDeviceModule hardwareDeviceModule) {
      this.hardwareDeviceModule = Preconditions.checkNotNull(hardwareDeviceModule);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }

    /**
     * Missing modules are created with their default constructors. A missing ActivityComponent
     * makes checkBuilderRequirement throw an IllegalStateException, because no presenter can be
     * built without its lifecycle provider and context.
     */
    public HardwareComponent build() {
      if (hardwareRestModule == null) {
        // The default is stored in the builder's own field. A later build() on the same builder
        // therefore reuses this module object instead of creating another.
        this.hardwareRestModule = new HardwareRestModule();
      }
      if (hardwareDeviceModule == null) {
        this.hardwareDeviceModule = new HardwareDeviceModule();
      }
      Preconditions.checkBuilderRequirement(activityComponent, ActivityComponent.class);
      // Each build returns a new component. Components built from one builder still share that
      // builder's module and ActivityComponent objects.
      return new DaggerHardwareComponent(hardwareRestModule, hardwareDeviceModule, activityComponent);
    }
  }
}
