/*
 * Drives the home screen, which lists each profile with its matched sensor and this week's
 * activity and shows one setup alert above the list. Each resume asks the presenter to sync. Its
 * callbacks then return here, and onLoadDataFinish rebuilds everything from GlobalCache rather
 * than from callback arguments. The list order the user sets by dragging is kept through
 * ReorderUtils and reapplied on every load. The same screen also registers the push token once per
 * creation, and on resume it offers an in-app update. After a load it may ask for a store review,
 * with both kept to minimum intervals stored in SharedPreferencesHelper.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.dalbero.brush.R
import com.dalbero.brush.app.common.AppConstants
import com.dalbero.brush.app.data.protocol.AlertNotification
import com.dalbero.brush.app.data.protocol.PostPushTokenReq
import com.dalbero.brush.app.data.protocol.ProfileOrder
import com.dalbero.brush.app.data.protocol.ProfileSensorWeekData
import com.dalbero.brush.app.data.repository.AppRepository
import com.dalbero.brush.app.injection.component.DaggerAppModuleComponent
import com.dalbero.brush.app.presenter.HomePresenter
import com.dalbero.brush.app.presenter.view.HomeView
import com.dalbero.brush.app.ui.adapter.HomeProfileListAdapter
import com.dalbero.brush.app.utils.ReorderUtils
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.SetupStatus
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.CommonUtils
import com.dalbero.brush.base.utils.DateUtils
import com.dalbero.brush.base.utils.DeviceUtils
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.ui.activity.ManageDentistActivity
import com.dalbero.brush.hardware.ui.activity.ManageProfileActivity
import com.dalbero.brush.hardware.ui.activity.SetUpTagActivity
import com.dalbero.brush.hardware.ui.activity.SetupActivity
import com.dalbero.brush.provider.cache.GlobalCache
import com.dalbero.brush.provider.sp.SharedPreferencesHelper
import com.dalbero.brush.user.service.UserService
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_home.*

import org.joda.time.DateTime

import retrofit2.Response

import timber.log.Timber

/**
 * Home screen
 *
 * With the data sorting involved
 * - profile list order
 * - no profile at all
 * - no hub
 * - sensor exist, but no profile
 * - profile exist, but no sensor
 *
 */

class HomeActivity : BaseMvpActivity<HomePresenter>(), HomeView {
    /**
     * Assigned in setUpRecyclerView during onCreate, so the drag callback and onLoadDataFinish
     * must not run before initView.
     */
    private lateinit var mHomeProfileListAdapter: HomeProfileListAdapter

    /**
     * The alert currently on screen. showAlertNotification compares enum ordinals against it so
     * that an alert already shown is not replaced by one the ordinal rule ranks lower, and
     * hideAlertNotification resets it to NONE.
     */
    private var mAlertNotification: AlertNotification = AlertNotification.NONE

    private var isAlreadyCheckUpdate = false

    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult to pick out the update
     * flow's result.
     */
    private val REQUEST_CODE_UPDATE = 222

    // drag to reorder profiles
    private val itemTouchHelper by lazy {
        // Only vertical drags are enabled, and the swipe flags are 0, so rows can be reordered but
        // never swiped away.
        val simpleItemTouchCallback =
            object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // The adapter takes the move into its items' indexes and the saved order, then
                    // shows it.
                    mHomeProfileListAdapter.moveItem(viewHolder.adapterPosition, target.adapterPosition)
                    // Both positions are read after moveItem, and the same pair is passed on, so
                    // the adapter animates the row from its old slot to the target slot.
                    recyclerView.adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                    // Returning true tells ItemTouchHelper the move was applied, so it keeps
                    // dispatching further moves while the drag continues.
                    return true
                }

                // Left empty because no swipe direction is enabled above, so this is never
                // expected to be called.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                }
            }
        ItemTouchHelper(simpleItemTouchCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home)

        // Runs once per activity creation, not on each resume, so the token is reported to the
        // server at most once per screen instance.
        getFireBaseToken()

        initView()
    }

    private fun initView() {
        // The title is the localized "this week" text with DateUtils' short date string appended
        // directly, with no separator added here.
        mTitleCenterTv.text = getString(R.string.this_week) + DateUtils.getTimeTitleShortString()

        mSettingsBtn.setThrottledOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        mShareBtn.setThrottledOnClickListener {
            startActivity(Intent(this, ManageDentistActivity::class.java))
        }

        mReferIv.setThrottledOnClickListener {
            startActivity(Intent(this, ReferLandingActivity::class.java))
        }

        // The adapter has to exist before onLoadDataFinish fills it, which is why the list is
        // built here in onCreate, before the first onResume.
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        mProfileRv.layoutManager = LinearLayoutManager(this)
        mHomeProfileListAdapter =
            HomeProfileListAdapter(this)
        mHomeProfileListAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<ProfileSensorWeekData> {
            override fun onItemClick(
                item: ProfileSensorWeekData,
                position: Int
            ) {
                // The tapped row's profile, sensor and week activity go to the profile screen as
                // parcelables under these three keys. The sensor and activity may be null when
                // nothing was matched for that profile.
                val intent = Intent(this@HomeActivity, HomeProfileActivity::class.java)
                val bundle = Bundle()
                bundle.putParcelable("profile_data", item.profileData)
                bundle.putParcelable("sensor_data", item.sensorData)
                bundle.putParcelable("week_activity_data", item.weekActivityData)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })
        mProfileRv.adapter = mHomeProfileListAdapter
        mProfileRv.isNestedScrollingEnabled = false

        // Attached after the adapter is set, so drags act on the profile rows that the adapter
        // holds.
        itemTouchHelper.attachToRecyclerView(mProfileRv)
    }

    /**
     * Life cycle
     */
    override fun onResume() {
        super.onResume()

        // Both run on every resume, so coming back from setup, profile or settings screens reloads
        // the cache-driven list and alerts.
        checkUpdate()
        loadData()
    }

    private fun loadData() {
        // syncAll answers through onSyncAllResult, which either finishes the load directly or
        // first fetches week activity.
        mPresenter.syncAll()

        // In the CN flavor the share button is hidden and the provider list is never requested, so
        // showShareBtnIfNeeded is not reached there.
        if (CommonUtils.isCnFlavor()) {
            mShareBtn.visibility = View.GONE
        } else {
            getProviderUserList()
        }
    }

    private fun getFireBaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                // A failed token fetch is only logged. Nothing is retried here until the activity
                // is created again.
                Timber.e("getFireBaseToken failed: ${task.exception}")
                return@OnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result

            Timber.d("getFireBaseToken: $token")

            // A null result is skipped, so saveToken only ever receives a non-null token.
            token?.let { saveToken(it) }
        })
    }

    private fun saveToken(token: String) {
        val deviceId = DeviceUtils.getDeviceId(this)

        Timber.d("deviceId: $deviceId")

        //save to our server
        val userEmail = SharedPreferencesHelper.userEmail
        // The request carries the stored user email, the device id and the FCM token. The phone
        // brand and the app's versionName are added below.
        val postPushTokenReq = PostPushTokenReq(userEmail, deviceId, token)
        postPushTokenReq.platform = Build.BRAND

        val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        postPushTokenReq.appversion = pInfo.versionName

        // First obtains an ID token, then uses it to post the push token. The work runs on the io
        // scheduler, results come back on the main thread, and the subscription is tied to this
        // activity's lifecycle.
        UserService.instance.getIdToken()
            .flatMap {
                AppRepository().savePushToken(
                    postPushTokenReq, it!!
                )
            }
            .compose(bindToLifecycle<Response<Void>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    // Only the HTTP outcome is logged. The error and completion handlers below are
                    // empty, so a thrown error leaves no trace here.
                    Timber.d("Save token success")
                } else {
                    Timber.d("Save token fail, ${response.errorBody()?.string()}")
                }
            }, {
            }, {
            })
    }

    private fun getProviderUserList() {
        mPresenter.getProviderUserList()
    }

    override fun injectComponent() {
        DaggerAppModuleComponent.builder().activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .build().inject(this)

        // Without this assignment the presenter's result callbacks, such as onSyncAllResult, would
        // have no view to call back into.
        mPresenter.mView = this
    }

    override fun onSyncAllResult() {
        Timber.d("onSyncAllResult")

        val cacheProfileList = GlobalCache.cacheProfileList
        // With no profiles there is no activity to fetch, so the load finishes at once. Otherwise
        // week activity is requested for every cached profile id and
        // onGetProfileWeekActivityResult finishes the load.
        if (cacheProfileList.isNullOrEmpty()) {
            Timber.d("onGetProfileListResult, empty profile, no need to getWeekActivity")
            onLoadDataFinish()
        } else {
            Timber.d("onGetProfileListResult, getWeekActivity")
            mPresenter.getProfileWeekActivityList(
                cacheProfileList.map { it.profileId }
            )
        }
    }

    override fun onGetProfileWeekActivityResult() {
        Timber.d("onGetProfileWeekActivityResult")

        onLoadDataFinish()
    }

    /**
     * The boolean result is ignored. The button state is taken from
     * GlobalCache.cacheBindProviderList instead.
     */
    override fun onGetProviderUserList(result: Boolean) {
        Timber.d("onGetProviderUserList")

        showShareBtnIfNeeded()
    }

    /**
     * Main data update entry.
     * Need to use cache data to achieve this.
     */
    private fun onLoadDataFinish() {
        // Rebuilds the alert, the profile rows and the saved order from the cached hub, sensor,
        // profile and week-activity lists, then decides whether to ask for a review.
        Timber.d("onLoadDataFinish")

        hideLoading()

        //null or empty indicates data false
        val cacheHubList = GlobalCache.cacheHubList
        val cacheSensorList = GlobalCache.cacheSensorList
        val cacheProfileList = GlobalCache.cacheProfileList
        val cacheWeekActivityList = GlobalCache.cacheWeekActivityList

        //start logical check
        val isHubExist: Boolean = !cacheHubList.isNullOrEmpty()
        val isSensorExist: Boolean = !cacheSensorList.isNullOrEmpty()
        val isProfileExist: Boolean = !cacheProfileList.isNullOrEmpty()
        var isRecentActivityExist = false

        // Without profiles, NO_PROFILE is shown whatever the hub state. With profiles, the alert
        // is cleared first and then NO_HUB is shown only when no hub is cached.
        if (!isProfileExist) {
            Timber.d("no hub and sensor, start setup")
            showAlertNotification(AlertNotification.NO_PROFILE)
        } else {
            //if first user, at least we have profile
            showAlertNotification(AlertNotification.NONE)

            if (!isHubExist) {
                showAlertNotification(AlertNotification.NO_HUB)
            } else {
                //no sensor, no alert
                showAlertNotification(AlertNotification.NONE)
            }
        }

        // An empty but non-null profile list still runs this block and sets an empty list in the
        // adapter. A null list leaves the adapter unchanged.
        cacheProfileList?.let { profileList ->
            //in order to sort list
            val homeProfileList: MutableList<ProfileSensorWeekData> = ArrayList()

            profileList.forEach { profileData ->
                val homeProfileData = ProfileSensorWeekData(profileData)
                // A profile's sensor is the first of its sensors after sorting with
                // SensorComparator. If the profile has none, sensorData stays null.
                cacheSensorList?.let { sensorList ->
                    homeProfileData.sensorData =
                        sensorList.filter { profileData.profileId == it.profileId }
                            .sortedWith(SensorComparator())
                            .firstOrNull { profileData.profileId == it.profileId }
                }

                // When several activity entries share a profile id, the first one found is used.
                val weekActivityData =
                    cacheWeekActivityList?.firstOrNull { profileData.profileId == it.profileId }
                homeProfileData.weekActivityData = weekActivityData

                // Activity counts as recent when its createTime is later than exactly two days
                // before now. One such entry for any profile enables the review prompt in
                // checkRank.
                val recentActivity =
                    weekActivityData?.activityList?.firstOrNull {
                        (DateTime(it.createTime).isAfter(DateTime.now().minusDays(2)))
                    }

                if (recentActivity != null) {
                    Timber.d("isRecentActivityExist find")
                    isRecentActivityExist = true
                }

                homeProfileList.add(homeProfileData)
            }

            // Profiles whose sensorData stayed null, and sensors with a null or empty profileId,
            // are the candidates for the two pairing alerts below.
            var profileWithoutSensor = homeProfileList.firstOrNull { it.sensorData == null }
            val sensorWithoutProfile = cacheSensorList?.firstOrNull {
                it.profileId.isNullOrEmpty()
            }

            // An unassigned sensor takes precedence, so at most one of the two pairing alerts is
            // attempted per load, and showAlertNotification may still keep the current alert.
            if (sensorWithoutProfile != null) {
                //case 3, we cannot add right now cause name maybe empty. so postpone at local.
                //if has profile, success add. if profile remove, will error
                showAlertNotification(
                    AlertNotification.SENSOR_NO_PROFILE,
                    sensorData = sensorWithoutProfile
                )
            } else if (profileWithoutSensor != null) {
                //case 2
                showAlertNotification(
                    AlertNotification.PROFILE_NO_SENSOR,
                    profileData = profileWithoutSensor.profileData
                )
            }

            //re-arrange list depends on sorting list

            //local store of order list
            val localOrderList: MutableList<ProfileOrder>? =
                ReorderUtils.loadOrderList()?.toMutableList()

            //no order list, means first time load
            if (localOrderList == null) {
                //set order list
                ReorderUtils.setOrderList(homeProfileList)
            } else {
                //check exist
                homeProfileList.forEach { homeProfileData ->
                    val profileOrder =
                        localOrderList.firstOrNull { it.profileId == homeProfileData.profileData.profileId }

                    //get, set the old one
                    if (profileOrder != null) {
                        homeProfileData.index = profileOrder.index
                    }
                    //add new one
                    else {
                        // A profile missing from the saved order goes after the known ones. For
                        // example, with a saved order of A:0 and B:1 and loaded profiles B, C and
                        // A, C gets index 2 and the rows sort to A, B, C.
                        homeProfileData.index = localOrderList.size

                        localOrderList.add(
                            ProfileOrder(
                                profileId = homeProfileData.profileData.profileId,
                                index = localOrderList.size
                            )
                        )
                    }
                }

                // The indexes stored in homeProfileList, including new ones, are written back
                // here, so next time each profile keeps its slot.
                ReorderUtils.setOrderList(homeProfileList)
            }

            //increase ordering
            val sortedProfileList = homeProfileList.sortedBy { it.index }

            // sortedBy is stable, so profiles that share an index keep their cache order.
            mHomeProfileListAdapter.setData(sortedProfileList.toMutableList())
        }

        //check rank
        checkRank(isRecentActivityExist)
    }

    private fun showAlertNotification(
        alertNotification: AlertNotification,
        profileData: ProfileData? = null,
        sensorData: SensorData? = null
    ) {
        // The container is shown before the branch is chosen. NONE hides it again, and a blocked
        // branch leaves the previous alert's text and click action in place.
        mAlertContainer.visibility = View.VISIBLE

        when (alertNotification) {
            AlertNotification.NONE -> {
                hideAlertNotification()
            }

            // Opens setup as a fresh setup. The setup_status extra carries the SetupStatus
            // ordinal.
            AlertNotification.NO_HUB -> {
                mAlertNotification = alertNotification

                //init text
                mAlertTitleTv.text = getString(R.string.no_hub_alert_title)
                mAlertContentTv.text = getString(R.string.no_hub_alert_content)
                mAlertBtnTv.text = getString(R.string.no_hub_alert_btn)

                //Jump to setup
                mAlertContainer.setThrottledOnClickListener {
                    val intent = Intent(this, SetupActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("setup_status", SetupStatus.NO_SETUP.ordinal)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            // Opens setup as if the hub step were already finished, so setup continues from the
            // sensor part.
            AlertNotification.NO_SENSOR -> {
                mAlertNotification = alertNotification

                //init text
                mAlertTitleTv.text = getString(R.string.no_sensor_alert_title)
                mAlertContentTv.text = getString(R.string.no_sensor_alert_content)
                mAlertBtnTv.text = getString(R.string.no_sensor_alert_btn)

                //Jump to setup
                mAlertContainer.setThrottledOnClickListener {
                    val intent = Intent(this, SetupActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("setup_status", SetupStatus.HUB_SETUP_FINISH.ordinal)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            // The NO_PROFILE button opens profile management so that a first profile can be added.
            AlertNotification.NO_PROFILE -> {
                mAlertNotification = alertNotification

                //init text
                mAlertTitleTv.text = getString(R.string.no_profile_alert_title)
                mAlertContentTv.text = getString(R.string.no_profile_alert_content)
                mAlertBtnTv.text = getString(R.string.no_profile_alert_btn)

                //Jump to add profile.
                mAlertContainer.setThrottledOnClickListener {
                    startActivity(Intent(this, ManageProfileActivity::class.java))
                }
            }
            // This alert replaces the current one only when the current alert's ordinal is not
            // below SENSOR_NO_PROFILE's. A lower-ordinal alert set earlier in the same load stays
            // on screen.
            AlertNotification.SENSOR_NO_PROFILE -> {
                //block level
                if (mAlertNotification.ordinal < AlertNotification.SENSOR_NO_PROFILE.ordinal) {
                } else {
                    mAlertNotification = alertNotification


                    //last 4 characters of the sensor id
                    val serialNumber = sensorData?.id!!.let { it.substring(it.length - 4, it.length) }

                    //init text
                    mAlertTitleTv.text = getString(R.string.sensor_no_profile_alert_title)
                    // The message shows the last four characters of the sensor id. For example, an
                    // id of "ABCD1234" is shown as "1234".
                    mAlertContentTv.text = getString(R.string.sensor_no_profile_alert_content, serialNumber)
                    mAlertBtnTv.text = getString(R.string.sensor_no_profile_alert_btn)

                    //Jump to set up tag.
                    mAlertContainer.setThrottledOnClickListener {
                        startActivity(Intent(this, SetUpTagActivity::class.java))
                    }
                }
            }
            // This uses the same ordinal rule as SENSOR_NO_PROFILE, measured against
            // PROFILE_NO_SENSOR's own ordinal.
            AlertNotification.PROFILE_NO_SENSOR -> {
                //block level
                if (mAlertNotification.ordinal < AlertNotification.PROFILE_NO_SENSOR.ordinal) {
                } else {
                    mAlertNotification = alertNotification

                    var profileName: String? = profileData?.firstName

                    // When the profile has no first name, the localized "none" string fills the
                    // title and the message.
                    if (profileName.isNullOrEmpty()) profileName = getString(R.string.none)

                    //init text
                    mAlertTitleTv.text = getString(R.string.profile_no_sensor_alert_title, profileName)
                    mAlertContentTv.text = getString(R.string.profile_no_sensor_alert_content, profileName)
                    mAlertBtnTv.text = getString(R.string.profile_no_sensor_alert_btn)

                    //Jump to set up tag.
                    mAlertContainer.setThrottledOnClickListener {
                        startActivity(Intent(this, SetUpTagActivity::class.java))
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun showShareBtnIfNeeded() {
        val cacheBindProviderList = GlobalCache.cacheBindProviderList
        if (!cacheBindProviderList.isNullOrEmpty()) {
            // INVISIBLE, not GONE, so the button keeps its space in the layout when a provider is
            // already bound.
            mShareBtn.visibility = View.INVISIBLE
        }
        else mShareBtn.visibility = View.VISIBLE
    }

    private fun hideAlertNotification() {
        mAlertNotification = AlertNotification.NONE

        mAlertContainer.visibility = View.GONE
    }

    /**
     * Update
     */
    private fun checkUpdate() {
        //at most once a day
        if (SharedPreferencesHelper.isUpdateTimeStampExist.not()) {
            // The very first call only records the current time, so no update check happens until
            // a full AppConstants.UPDATE_CHECK_PERIOD has passed after that.
            Timber.d("checkUpdate: no timestamp, save current")
            SharedPreferencesHelper.updateTimeStamp = System.currentTimeMillis()
            return
        } else {
            //get stored time
            val previousTimestamp = SharedPreferencesHelper.updateTimeStamp

            // When less than the period has elapsed since the stored time, nothing happens.
            // Otherwise the Play update lookup starts.
            if (System.currentTimeMillis() - previousTimestamp < AppConstants.UPDATE_CHECK_PERIOD) {
                Timber.d("checkUpdate: shorter than 1 day")
            } else {
                startUpdate()
            }
        }
    }

    private fun startUpdate() {
        Timber.d("startUpdate")

        val appUpdateManager = AppUpdateManagerFactory.create(BaseApplication.context)

        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener {
            // The timestamp is reset only when the lookup succeeds, so a failed lookup is tried
            // again on the next resume.
            SharedPreferencesHelper.updateTimeStamp = System.currentTimeMillis()

            Timber.d("startUpdate: ${it.availableVersionCode()} ... ${it.updateAvailability()}, save timestamp")

            // A dialog is shown only when Play reports UPDATE_AVAILABLE. Any other availability
            // state just leaves the new timestamp stored.
            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                showUpdateDialog(it)
            }
        }
    }

    /**
     * The first call only stores a timestamp. Before the first review attempt,
     * FIRST_RATE_CHECK_PERIOD must pass since that time, and afterwards RATE_CHECK_PERIOD must
     * pass since the last attempt.
     */
    private fun checkRank(
        isRecentActivityExist: Boolean
    ) {
        //first check after 3 days, then every 7 days
        if (SharedPreferencesHelper.isRateTimeStampExist.not()) {
            Timber.d("checkRank: no timestamp, save current")
            SharedPreferencesHelper.rateTimeStamp = System.currentTimeMillis()
            return
        } else {
            // setFirstRateChecked is called in startRank, so this flag switches to the longer
            // interval after the first attempt, whether or not a review was shown.
            if (SharedPreferencesHelper.isFirstRateChecked.not()) {
                Timber.d("checkRank: first time check, need 3 days")

                //get stored time
                val previousTimestamp = SharedPreferencesHelper.rateTimeStamp

                if (System.currentTimeMillis() - previousTimestamp < AppConstants.FIRST_RATE_CHECK_PERIOD) {
                    Timber.d("checkRank: shorter than 3 day")
                } else {
                    startRank(isRecentActivityExist)
                }
            } else {
                Timber.d("checkRank: first time check finish, need 7 days")

                //get stored time
                val previousTimestamp = SharedPreferencesHelper.rateTimeStamp

                if (System.currentTimeMillis() - previousTimestamp < AppConstants.RATE_CHECK_PERIOD) {
                    Timber.d("checkRank: shorter than 7 day")
                } else {
                    startRank(isRecentActivityExist)
                }
            }
        }
    }

    private fun startRank(
        isRecentActivityExist: Boolean
    ) {
        Timber.d("startRank")

        // Without recent activity the review is skipped, but the attempt still counts: the
        // first-check flag is set and the timestamp is reset, so the next chance comes after
        // RATE_CHECK_PERIOD.
        if (!isRecentActivityExist) {
            Timber.d("startRank, no recent activity, skip")
            SharedPreferencesHelper.setFirstRateChecked()
            SharedPreferencesHelper.rateTimeStamp = System.currentTimeMillis()
        } else {
            val manager = ReviewManagerFactory.create(this)
            val request = manager.requestReviewFlow()

            // The timestamp and flag are saved whether or not the review request succeeds, so a
            // failed request is not retried until the next period ends.
            request.addOnCompleteListener { request ->
                Timber.d("startRank save timestamp")
                SharedPreferencesHelper.setFirstRateChecked()
                SharedPreferencesHelper.rateTimeStamp = System.currentTimeMillis()

                // The review flow is launched only when requestReviewFlow produced a ReviewInfo.
                // Its completion is ignored on purpose.
                if (request.isSuccessful) {
                    val reviewInfo = request.result
                    val flow = manager.launchReviewFlow(this, reviewInfo)
                    flow.addOnCompleteListener { _ ->
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus,
                        // no matter the result, we continue our app flow.
                    }
                }
            }
        }
    }

    private fun showUpdateDialog(
        appUpdateInfo: AppUpdateInfo
    ) {
        val dialog = MaterialDialog(this)
        dialog.title(R.string.update)
        dialog.message(R.string.update_message)
        // Only the positive button starts the update. Cancel just closes the dialog, and the
        // stored timestamp still delays the next offer.
        dialog.positiveButton(R.string.update_now, click = {
            dialog.dismiss()
            update(appUpdateInfo)
        })
        dialog.negativeButton(R.string.cancel)
        dialog.show()
    }

    /**
     * Starts an IMMEDIATE update flow with a new manager for the given info. A null info does
     * nothing, and the result comes back to onActivityResult under REQUEST_CODE_UPDATE.
     */
    internal fun update(appUpdateInfo: AppUpdateInfo?) {
        if (appUpdateInfo != null) {
            val appUpdateManager = AppUpdateManagerFactory.create(BaseApplication.context)
            appUpdateManager.startUpdateFlowForResult(
                // Pass the intent that is returned by 'getAppUpdateInfo()'.
                appUpdateInfo,
                AppUpdateType.IMMEDIATE,
                this,
                // Include a request code to later monitor this update request.
                REQUEST_CODE_UPDATE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The update result is only logged. A cancelled or failed immediate update leaves the user
        // on this screen with no further action here.
        if (requestCode === REQUEST_CODE_UPDATE) {
            if (resultCode != RESULT_OK) {
                Timber.d("Update flow failed! Result code: $resultCode");
            }
            else {
                Timber.d("Update flow success! Result code: $resultCode");
            }
        }
    }
}
