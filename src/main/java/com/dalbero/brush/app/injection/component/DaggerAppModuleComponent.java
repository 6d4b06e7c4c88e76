/*
 * Wires eight activities to their presenters: each `inject` call builds a fresh presenter, fills
 * its lifecycle provider and context from the `ActivityComponent`, gives it a
 * `HardwareRestService` made through the `HardwareRestModule`, and then stores that presenter on
 * the activity. Instances come only from `builder()`, where the activity component must be set and
 * the module may be left out. Nothing is cached, so every injection creates a new presenter and a
 * new `HardwareRestServiceImpl`. The two fields are the only state that injections share.
 */
package com.dalbero.brush.app.injection.component;

import com.dalbero.brush.app.presenter.GetMessagesPresenter;
import com.dalbero.brush.app.presenter.GetMessagesPresenter_Factory;
import com.dalbero.brush.app.presenter.GetMessagesPresenter_MembersInjector;
import com.dalbero.brush.app.presenter.GetRecordInfoPresenter;
import com.dalbero.brush.app.presenter.GetRecordInfoPresenter_Factory;
import com.dalbero.brush.app.presenter.GetRecordInfoPresenter_MembersInjector;
import com.dalbero.brush.app.presenter.GetRecordPresenter;
import com.dalbero.brush.app.presenter.GetRecordPresenter_Factory;
import com.dalbero.brush.app.presenter.GetRecordPresenter_MembersInjector;
import com.dalbero.brush.app.presenter.GetReferralPresenter;
import com.dalbero.brush.app.presenter.GetReferralPresenter_Factory;
import com.dalbero.brush.app.presenter.GetReferralPresenter_MembersInjector;
import com.dalbero.brush.app.presenter.GetWeekInfoPresenter;
import com.dalbero.brush.app.presenter.GetWeekInfoPresenter_Factory;
import com.dalbero.brush.app.presenter.GetWeekInfoPresenter_MembersInjector;
import com.dalbero.brush.app.presenter.HomePresenter;
import com.dalbero.brush.app.presenter.HomePresenter_Factory;
import com.dalbero.brush.app.presenter.HomePresenter_MembersInjector;
import com.dalbero.brush.app.presenter.HomeProfileDetailPresenter;
import com.dalbero.brush.app.presenter.HomeProfileDetailPresenter_Factory;
import com.dalbero.brush.app.presenter.HomeProfileDetailPresenter_MembersInjector;
import com.dalbero.brush.app.presenter.MonthRecordPresenter;
import com.dalbero.brush.app.presenter.MonthRecordPresenter_Factory;
import com.dalbero.brush.app.presenter.MonthRecordPresenter_MembersInjector;
import com.dalbero.brush.app.ui.activity.HomeActivity;
import com.dalbero.brush.app.ui.activity.HomeProfileActivity;
import com.dalbero.brush.app.ui.activity.MainActivity;
import com.dalbero.brush.app.ui.activity.MonthRecordActivity;
import com.dalbero.brush.app.ui.activity.NotificationsActivity;
import com.dalbero.brush.app.ui.activity.ProgressActivity;
import com.dalbero.brush.app.ui.activity.RecordDetailActivity;
import com.dalbero.brush.app.ui.activity.ReferLandingActivity;
import com.dalbero.brush.base.injection.component.ActivityComponent;
import com.dalbero.brush.base.presenter.BasePresenter_MembersInjector;
import com.dalbero.brush.base.ui.activity.BaseMvpActivity_MembersInjector;
import com.dalbero.brush.hardware.injection.module.HardwareRestModule;
import com.dalbero.brush.hardware.injection.module.HardwareRestModule_ProvideHardwareRestServiceFactory;
import com.dalbero.brush.hardware.service.HardwareRestService;
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl;

import dagger.internal.Preconditions;

public final class DaggerAppModuleComponent implements AppModuleComponent {
  /**
   * Fixed at construction and passed unchanged to every provider call in `hardwareRestService`, so
   * all presenters built here get their service through this one module instance.
   */
  private final HardwareRestModule hardwareRestModule;

  /**
   * Queried again for each presenter rather than once. Each lifecycle provider or context it
   * returns goes through `checkNotNullFromComponent`, which throws if the component hands back
   * null.
   */
  private final ActivityComponent activityComponent;

  /**
   * Reached only from `Builder.build`, which first defaults the module and verifies the component,
   * so neither field is null here.
   */
  private DaggerAppModuleComponent(
      HardwareRestModule hardwareRestModuleParam, 
      ActivityComponent activityComponentParam) {
    this.activityComponent = activityComponentParam;
    this.hardwareRestModule = hardwareRestModuleParam;
  }

  /**
   * Entry point for making a component; the constructor is private, so
   * `builder().activityComponent(c).build()` is the shortest valid chain.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call constructs a new `HardwareRestServiceImpl` and passes it with the module to the
   * provider factory. The presenter receives whatever that provide method returns, so two
   * presenters never share an impl built here.
   */
  private HardwareRestService hardwareRestService() {
    return HardwareRestModule_ProvideHardwareRestServiceFactory
        .provideHardwareRestService(hardwareRestModule, new HardwareRestServiceImpl());
  }

  /**
   * Two-step creation used by all eight presenter methods: the factory's `newInstance` returns a
   * bare presenter, and the matching inject method fills its fields before it is returned, so
   * callers never hold a half-filled presenter.
   */
  private HomePresenter homePresenter() {
    return injectHomePresenter(HomePresenter_Factory.newInstance());
  }

  private HomeProfileDetailPresenter homeProfileDetailPresenter() {
    return injectHomeProfileDetailPresenter(HomeProfileDetailPresenter_Factory.newInstance());
  }

  private MonthRecordPresenter monthRecordPresenter() {
    return injectMonthRecordPresenter(MonthRecordPresenter_Factory.newInstance());
  }

  private GetRecordPresenter getRecordPresenter() {
    return injectGetRecordPresenter(GetRecordPresenter_Factory.newInstance());
  }

  private GetMessagesPresenter getMessagesPresenter() {
    return injectGetMessagesPresenter(GetMessagesPresenter_Factory.newInstance());
  }

  private GetRecordInfoPresenter getRecordInfoPresenter() {
    return injectGetRecordInfoPresenter(GetRecordInfoPresenter_Factory.newInstance());
  }

  private GetWeekInfoPresenter getWeekInfoPresenter() {
    return injectGetWeekInfoPresenter(GetWeekInfoPresenter_Factory.newInstance());
  }

  private GetReferralPresenter getReferralPresenter() {
    return injectGetReferralPresenter(GetReferralPresenter_Factory.newInstance());
  }

  /**
   * Public entry for each activity type; the overload picked by the argument's static type decides
   * the presenter. `HomeActivity` gets `HomePresenter`, `HomeProfileActivity` gets
   * `HomeProfileDetailPresenter` and `MonthRecordActivity` gets `MonthRecordPresenter`.
   */
  @Override
  public void inject(HomeActivity activity) {
    injectHomeActivity(activity);
  }

  @Override
  public void inject(HomeProfileActivity activity) {
    injectHomeProfileActivity(activity);
  }

  @Override
  public void inject(MonthRecordActivity activity) {
    injectMonthRecordActivity(activity);
  }

  /**
   * `MainActivity` is paired with `GetRecordPresenter`, not a presenter named after it. Likewise
   * `NotificationsActivity` uses `GetMessagesPresenter`, `RecordDetailActivity` uses
   * `GetRecordInfoPresenter`, `ProgressActivity` uses `GetWeekInfoPresenter` and
   * `ReferLandingActivity` uses `GetReferralPresenter`.
   */
  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(NotificationsActivity activity) {
    injectNotificationsActivity(activity);
  }

  @Override
  public void inject(RecordDetailActivity activity) {
    injectRecordDetailActivity(activity);
  }

  @Override
  public void inject(ProgressActivity activity) {
    injectProgressActivity(activity);
  }

  @Override
  public void inject(ReferLandingActivity activity) {
    injectReferLandingActivity(activity);
  }

  /**
   * The base-class fields (lifecycle provider, then context) are set before the presenter's own
   * service. If either component call yields null, the check throws at that step, the service is
   * never built and the activity gets no presenter.
   */
  private HomePresenter injectHomePresenter(HomePresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    HomePresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  /**
   * Sets the activity's `mPresenter`, declared in `BaseMvpActivity`, to a newly built presenter.
   * Calling `inject` twice on the same activity builds a second presenter rather than reusing the
   * first.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, homePresenter());
    return instance;
  }

  /**
   * Same three injections as the home presenter, in the same order. The presenter-specific
   * injector differs only in the type it writes to.
   */
  private HomeProfileDetailPresenter injectHomeProfileDetailPresenter(
      HomeProfileDetailPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    HomeProfileDetailPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  /**
   * The profile screen receives the detail presenter, whose service comes from a fresh call to
   * `hardwareRestService`.
   */
  private HomeProfileActivity injectHomeProfileActivity(HomeProfileActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, homeProfileDetailPresenter());
    return instance;
  }

  private MonthRecordPresenter injectMonthRecordPresenter(MonthRecordPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    MonthRecordPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private MonthRecordActivity injectMonthRecordActivity(MonthRecordActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, monthRecordPresenter());
    return instance;
  }

  /**
   * Fills the record presenter that `MainActivity` uses, following the same order as the other
   * presenter injectors.
   */
  private GetRecordPresenter injectGetRecordPresenter(GetRecordPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    GetRecordPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, getRecordPresenter());
    return instance;
  }

  /**
   * Messages presenter for the notifications screen. Its lifecycle provider and context come from
   * the shared activity component, while its service is new.
   */
  private GetMessagesPresenter injectGetMessagesPresenter(GetMessagesPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    GetMessagesPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private NotificationsActivity injectNotificationsActivity(NotificationsActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, getMessagesPresenter());
    return instance;
  }

  /**
   * Record-info presenter for the record detail screen; the null checks on the component's values
   * apply here exactly as above.
   */
  private GetRecordInfoPresenter injectGetRecordInfoPresenter(GetRecordInfoPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    GetRecordInfoPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private RecordDetailActivity injectRecordDetailActivity(RecordDetailActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, getRecordInfoPresenter());
    return instance;
  }

  /**
   * Week-info presenter, handed to `ProgressActivity` by `injectProgressActivity` below.
   */
  private GetWeekInfoPresenter injectGetWeekInfoPresenter(GetWeekInfoPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    GetWeekInfoPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  private ProgressActivity injectProgressActivity(ProgressActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, getWeekInfoPresenter());
    return instance;
  }

  /**
   * Referral presenter, the last of the eight. It gets the same base fields and its own new
   * service.
   */
  private GetReferralPresenter injectGetReferralPresenter(GetReferralPresenter instance) {
    BasePresenter_MembersInjector.injectLifecycleProvider(instance, Preconditions.checkNotNullFromComponent(activityComponent.lifecycleProvider()));
    BasePresenter_MembersInjector.injectContext(instance, Preconditions.checkNotNullFromComponent(activityComponent.context()));
    GetReferralPresenter_MembersInjector.injectHardwareRestService(instance, hardwareRestService());
    return instance;
  }

  /**
   * Completes the referral landing screen. Like every activity injector, it returns the same
   * instance it was given, after setting its presenter.
   */
  private ReferLandingActivity injectReferLandingActivity(ReferLandingActivity instance) {
    BaseMvpActivity_MembersInjector.injectMPresenter(instance, getReferralPresenter());
    return instance;
  }

  /**
   * Collects the two inputs before construction. Each setter rejects null at once through
   * `checkNotNull`, so a field stays null only if its setter was never called.
   */
  public static final class Builder {
    private HardwareRestModule hardwareRestModule;

    private ActivityComponent activityComponent;

    private Builder() {
    }

    public Builder hardwareRestModule(HardwareRestModule hardwareRestModule) {
      // Calling this setter again overwrites the earlier module; the last value set is the one
      // `build` uses.
      this.hardwareRestModule = Preconditions.checkNotNull(hardwareRestModule);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }

    /**
     * The module is optional and the activity component is required. For example,
     * `builder().activityComponent(c).build()` yields a component with a new default
     * `HardwareRestModule`, while `builder().build()` fails at the requirement check.
     */
    public AppModuleComponent build() {
      // A module supplied through the setter is kept as is; only an unset one is replaced by the
      // no-argument module.
      if (hardwareRestModule == null) {
        this.hardwareRestModule = new HardwareRestModule();
      }
      // Throws an `IllegalStateException` naming `ActivityComponent` when the component was never
      // set, before any object is built.
      Preconditions.checkBuilderRequirement(activityComponent, ActivityComponent.class);
      return new DaggerAppModuleComponent(hardwareRestModule, activityComponent);
    }
  }
}
