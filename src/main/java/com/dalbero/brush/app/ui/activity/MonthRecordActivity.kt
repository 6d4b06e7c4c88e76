/*
 * Shows one profile's brushing records for a calendar month, both as per-day markers on a calendar
 * and as a scrollable list. onCreate picks the profile from the "profile_data" extra or, in
 * mark-away mode, from the cached profile list by profileId, then asks the presenter for records
 * between mStartTime and mEndTime. The presenter answers through onGetMarkAwayResult, which fills
 * the list and builds the calendar markers from record counts and the mark-away flag string. Month
 * swipes, deletions and mark-away changes all go through loadData, which resets mStartTime and
 * mEndTime; constructCalendar and editRecord later read that window to know which month is shown.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.dalbero.brush.R
import com.dalbero.brush.app.common.AppConstants
import com.dalbero.brush.app.injection.component.DaggerAppModuleComponent
import com.dalbero.brush.app.presenter.MonthRecordPresenter
import com.dalbero.brush.app.presenter.view.MonthRecordView
import com.dalbero.brush.app.ui.adapter.MonthRecordAdapter
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.ui.fragment.DeleteRecordBottomSheetDialogFragment
import com.dalbero.brush.hardware.ui.fragment.MarkAwayBottomSheetDialogFragment
import com.dalbero.brush.provider.cache.GlobalCache
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import kotlinx.android.synthetic.main.activity_month_record.*
import org.joda.time.DateTime
import org.joda.time.Days
import timber.log.Timber
import java.util.HashMap

class MonthRecordActivity : BaseMvpActivity<MonthRecordPresenter>(), MonthRecordView,
    DeleteRecordBottomSheetDialogFragment.OnDeleteActivityListener,
    MarkAwayBottomSheetDialogFragment.OnMarkAwayListener {
    /**
     * Set first from the "isNeedMarkAway" extra by the injector, then replaced by the
     * "is_need_mark_away" extra when that is present; when true, the profile is looked up by
     * profileId and the mark-away sheet opens at startup.
     */
    @JvmField
    var isNeedMarkAway: Boolean = false
    private var mBrushList: MutableList<BrushActivity>? = null
    private lateinit var mMonthRecordAdapter: MonthRecordAdapter
    private var mProfileData: ProfileData? = null

    /**
     * Only read when isNeedMarkAway is true, to find the profile in GlobalCache.
     */
    @JvmField
    var profileId: String? = null
    /**
     * Start of the queried window: midnight on the 1st of the current month.
     */
    private var mStartTime =
        DateTime(
            DateTime.now().year, DateTime.now().monthOfYear, 1,
            0, 0, 0, 0
        )
            .dayOfMonth().withMinimumValue().withTimeAtStartOfDay()
    /**
     * End of the queried window: 23:59:59 on the last day of the month, for example the 30th in a
     * 30-day month.
     */
    private var mEndTime =
        DateTime(
            DateTime.now().year, DateTime.now().monthOfYear, 1,
            23, 59, 59, 0
        ).dayOfMonth().withMaximumValue()
    /**
     * Indexed with month - 1, so month 1 reads index 0.
     */
    private val monthList: Array<String> =
        BaseApplication.context.resources.getStringArray(
        R.array.month_title
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so isNeedMarkAway and profileId are filled before
        // anything below reads them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_month_record)
        if (intent.hasExtra("profile_data")) {
            mProfileData = intent.getParcelableExtra<ProfileData>("profile_data")!!
        }
        if (intent.hasExtra("is_need_mark_away")) {
            isNeedMarkAway = intent.getBooleanExtra("is_need_mark_away", false)
        }
        // In mark-away mode a cached profile with a matching profileId replaces the one from the
        // intent; if none matches, the intent's profile stays.
        if(isNeedMarkAway) {
            if (!profileId.isNullOrEmpty()) {
                val data = GlobalCache.cacheProfileList?.firstOrNull { it.profileId == profileId }
                if (data != null) {
                    mProfileData = data
                }
            }
        }

        // initView must run first: it creates the adapter that the presenter callback fills, and
        // it may open the mark-away sheet.
        initView()
        initData()
    }

    /**
     * Without a profile no request is made and the screen keeps its empty state.
     */
    private fun initData() {
        mProfileData?.let {
            mPresenter.getMonthRecordList(it.profileId, mStartTime, mEndTime)
        }
    }

    private fun initView() {
        mHeaderBar.setRightTextColor(resources.getColor(R.color.aqua_blue))
        mHeaderBar.setIsShowRight(true)
        mHeaderBar.setOnRightTextClickListener {
            markAway()
        }
        // Each month swipe updates the title and refetches records for the new month.
        mCalendarView.setOnMonthChangeListener { year, month ->
            Timber.d("Month change to $year, $month")
            setTitleText(year, month)
            loadData(year, month)
        }
        mCalendarView.setOnViewChangeListener {
            setTitleIcon(it)
        }
        // Selecting a day scrolls the list to that day's first record, if it has one.
        mCalendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }

            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                Timber.d("onCalendarSelect: ${calendar.day}")
                scrollToListItem(calendar)
            }
        })
        // Days outside the displayed month cannot be selected
        mCalendarView.setOnCalendarInterceptListener(object :
            CalendarView.OnCalendarInterceptListener {
            // Returning true blocks the selection.
            override fun onCalendarIntercept(calendar: Calendar): Boolean {
                return !calendar.isCurrentMonth
            }

            override fun onCalendarInterceptClick(calendar: Calendar, isClick: Boolean) {

            }

        })

        mMonthYearTitleTv.text = "${monthList[mCalendarView.curMonth - 1]} ${mCalendarView.curYear}"
        initRecyclerView()
        mEditTv.setThrottledOnClickListener {
            editRecord()
        }

        // In mark-away mode the sheet opens as soon as the view is ready.
        if (isNeedMarkAway) {
            markAway()
        }
    }

    /**
     * Recomputes the window for the given month, for example month 2 of a leap year gives the 1st
     * at 00:00 to the 29th at 23:59:59, then refetches.
     */
    private fun loadData(year: Int, month: Int) {
        mStartTime = DateTime(year, month, 1, 0, 0, 0, 0).dayOfMonth().withMinimumValue()
            .withTimeAtStartOfDay()
        mEndTime = DateTime(year, month, 1, 23, 59, 59, 0).dayOfMonth().withMaximumValue()
        mProfileData?.let {
            mPresenter.getMonthRecordList(
                it.profileId,
                mStartTime,
                mEndTime
            )
        }
    }

    private fun scrollToListItem(calendar: Calendar) {
        // A zero year, month or day means the calendar has no real date, so nothing is looked up.
        if(calendar.year != 0 && calendar.month != 0 && calendar.day != 0) {
            val time =
                DateTime(calendar.year, calendar.month, calendar.day, 0, 0, 0, 0)
            // Record times are cut to the start of their day before comparing, so any record from
            // that day matches the selected midnight.
            val activity = mBrushList?.firstOrNull {
                val createTime = DateTime(it.createTime).withTimeAtStartOfDay()
                createTime == time
            }
            if (activity != null) {
                mBrushList?.apply {
                    var position = indexOf(activity)
                    // The calendar collapses first so the list has room, then the matched row is
                    // placed at the top with zero offset.
                    mCalendarViewContainer.shrink()
                    (mMonthRecordRv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        position, 0
                    )
                }
            }
        }
    }

    private fun setTitleText(year: Int, month: Int) {

        mMonthYearTitleTv.text = "${monthList[month - 1]} $year"
    }

    private fun setTitleIcon(isMonthView: Boolean) {
        if (isMonthView == true) {
            mUpDownIv.setImageResource(R.drawable.icon_up_black)
        } else {
            mUpDownIv.setImageResource(R.drawable.icon_down_black)
        }
    }

    private fun initRecyclerView() {
        // A row click opens RecordDetailActivity with the tapped record under "record_data".
        mMonthRecordRv.layoutManager = LinearLayoutManager(this)
        mMonthRecordAdapter = MonthRecordAdapter(this)
        mMonthRecordAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<BrushActivity> {
            override fun onItemClick(item: BrushActivity, position: Int) {
                startActivity(Intent(this@MonthRecordActivity,
                        RecordDetailActivity::class.java).apply {
                    putExtras(Bundle().apply {
                        putParcelable("record_data", item)
                    })
                })
            }

        })
        mMonthRecordRv.adapter = mMonthRecordAdapter
    }

    /**
     * Builds the Dagger component from the activity component and a new HardwareRestModule, then
     * attaches this activity as the presenter's view so results come back through the
     * MonthRecordView callbacks.
     */
    override fun injectComponent() {
        DaggerAppModuleComponent
            .builder()
            .activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .build()
            .inject(this)
        mPresenter.mView = this
    }

    /**
     * Fills the list and total from the records; when there are none, the edit row is made
     * INVISIBLE so it keeps its space in the layout.
     */
    override fun onGetMarkAwayResult(
        markAwayResult: String,
        records: List<BrushActivity>,
        queryYear: Int,
        queryMonth: Int
    ) {
        mBrushList = records.toMutableList()
        mMonthRecordAdapter.setData(mBrushList!!)
        mTotalBrushTv.text = getString(R.string.month_total_brush, mBrushList!!.size)
        if (mBrushList!!.isEmpty()) {
            mMonthRecordRv.visibility = View.GONE
            mNoRecordTv.visibility = View.VISIBLE
            mEditRecordContainer.visibility = View.INVISIBLE
        } else {
            mMonthRecordRv.visibility = View.VISIBLE
            mNoRecordTv.visibility = View.GONE
            mEditRecordContainer.visibility = View.VISIBLE
        }

        // queryYear and queryMonth come from the presenter and select which month the flag string
        // applies to.
        constructCalendar(records, markAwayResult, queryYear, queryMonth)
    }

    /**
     * A mark-away day always gets "5"; otherwise the scheme is the record count as text, capped at
     * "3": a count of 7 gives "3", 2 gives "2", 0 gives "0".
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        count: Int,
        isMarkAway: Boolean
    ): Calendar {
        return Calendar().apply {
            this.year = year
            this.month = month
            this.day = day

            if(isMarkAway) {
                scheme = "5"
            } else {
                if(count > 3) {
                    scheme = "3"
                } else {
                    scheme = count.toString()
                }
            }
            Timber.d("scheme: $scheme, $year, $month, $day")
        }
    }

    /**
     * differenceDays counts days from window start to now for the current month, to window end for
     * a past month, and stays 0 for a future month. For a past 30-day month it is 29, so the loop
     * below covers all 30 days.
     */
    fun constructCalendar(result: List<BrushActivity>, markAwayResult: String, queryYear: Int, queryMonth: Int) {
        var differenceDays: Int = 0
        val monthMap = HashMap<DateTime, Int>()

        val currentTime = DateTime.now()
        if (mEndTime.monthOfYear == currentTime.monthOfYear && mEndTime.year == currentTime.year) {
            //this month
            Timber.d("This Month")
            differenceDays = Days.daysBetween(mStartTime, DateTime.now()).days
        } else if (mEndTime.isBefore(currentTime)) {
            Timber.d("Month before current month")
            differenceDays = Days.daysBetween(mStartTime, mEndTime).days
        } else {
            Timber.d("Month after current month")
        }

        // Zero covers future months and also the current month on its 1st; only mark-away days are
        // drawn then.
        if (differenceDays == 0) {
            mCalendarView.clearSchemeDate()
            constructFutureCalendar(markAwayResult, queryYear, queryMonth)
            return
        }

        Timber.d("differenceDays: $differenceDays")
        // Days before the profile's creation day get no zero entry, so they show no marker unless
        // a record falls on them. A null createdTime makes Joda use the current time.
        val createTime = DateTime(mProfileData?.createdTime).withTimeAtStartOfDay()
        // Starts at the 1st. On the 10th at noon, differenceDays is 9 and the 1st through the
        // 10th get 0.
        for(i in 0..differenceDays) {
            val date = mStartTime.plusDays(i).withTimeAtStartOfDay()
            if(date.isAfter(createTime) || date.isEqual(createTime)) {
                monthMap[date] = 0
            }
        }

        // Counts records per day; a record on a day not seeded above still gets its own entry with
        // count 1.
        for(activity in result){
            val createTime = DateTime(activity.createTime).withTimeAtStartOfDay()
            if(monthMap.containsKey(createTime)) {
                monthMap[createTime] = monthMap[createTime]!! + 1
            } else {
                monthMap[createTime] = 1
            }
        }

        // Keys are Calendar.toString(), so a later entry for the same day replaces the earlier one
        // instead of adding a second.
        val schemeMap = HashMap<String, Calendar>()
        monthMap.map {
            val key = it.key
            val value = it.value
            val isMarkAway = getMarkAway(key, markAwayResult, queryYear, queryMonth)
            val calendar = getSchemeCalendar(key.year, key.monthOfYear, key.dayOfMonth, value, isMarkAway)
            schemeMap[calendar.toString()] = calendar
        }
        // Adds flagged days that had no entry in monthMap, such as days after today in the current
        // month.
        constructThisMonthAwayCalendar(markAwayResult, queryYear, queryMonth, schemeMap)
        mCalendarView.clearSchemeDate()
        mCalendarView.setSchemeDate(schemeMap)
    }

    private fun constructThisMonthAwayCalendar(
        markAwayResult: String,
        queryYear: Int,
        queryMonth: Int,
        schemeMap: HashMap<String, Calendar>
    ) {
        // Noon on the 14th is used only to read the month's length, which is at least 28.
        val date = DateTime(queryYear, queryMonth, 14, 12, 0, 0)
        val maximumValue = date.dayOfMonth().maximumValue
        if(maximumValue > 0) {
            for(i in 1..maximumValue){
                val isMarkAway =
                    getMarkAway(DateTime(queryYear, queryMonth, i, 0, 0), markAwayResult, queryYear, queryMonth)
                if(isMarkAway){
                    Timber.d("select: $queryYear, $queryMonth, $i")
                    val calendar = getSchemeCalendar(queryYear, queryMonth, i, 0, isMarkAway)
                    schemeMap[calendar.toString()] = calendar
                }
            }
        }
    }

    /**
     * Replaces all markers with only the flagged days of the query month.
     */
    private fun constructFutureCalendar(markAwayResult: String, queryYear: Int, queryMonth: Int) {
        val schemeMap = HashMap<String, Calendar>()
        val date = DateTime(queryYear, queryMonth, 14, 12, 0, 0)
        val maximumValue = date.dayOfMonth().maximumValue
        if(maximumValue > 0) {
            for(i in 1..maximumValue){
                val isMarkAway =
                    getMarkAway(DateTime(queryYear, queryMonth, i, 0, 0), markAwayResult, queryYear, queryMonth)
                if(isMarkAway){
                    Timber.d("select: $queryYear, $queryMonth, $i")
                    val calendar = getSchemeCalendar(queryYear, queryMonth, i, 0, isMarkAway)
                    schemeMap[calendar.toString()] = calendar
                }
            }
        }

        mCalendarView.clearSchemeDate()
        mCalendarView.setSchemeDate(schemeMap)
    }

    // The first ";"-separated entry holds "a=b=flags", one digit per day of the month
    private fun getMarkAway(dateTime: DateTime, markAwayResult: String, queryYear: Int, queryMonth: Int): Boolean {
        // The flag for a day is the character at dayOfMonth - 1, so day 3 reads the third
        // character and any digit other than 0 counts as marked. Dates outside the query month, an
        // empty string, a first entry without exactly two "=", or empty flags all give false.
        if (markAwayResult.isNotEmpty()) {
            val markAways = markAwayResult.split(";")
            if (markAways.isNotEmpty()) {
                val split = markAways[0].split("=")
                if (split.size == 3) {
                    Timber.d("split: ${split[2]}")
                    Timber.d("${dateTime.year}, ${dateTime.monthOfYear}, ${dateTime.dayOfMonth}")
                    if (split[2].isNotEmpty()) {
                        if (queryYear == dateTime.year && queryMonth == dateTime.monthOfYear) {
                            return Character.getNumericValue(split[2][dateTime.dayOfMonth - 1]) != 0
                        }
                    }
                }
            }
        }
        return false
    }

    override fun onGetMonthRecordResult(records: List<BrushActivity>) {

    }

    private fun markAway() {
        // The sheet is shown before it is given the profile id and listener; with no profile it
        // gets no id.
        val fragment = MarkAwayBottomSheetDialogFragment.newInstance()
        fragment.show(supportFragmentManager, "markAway")
        mProfileData?.let {
            fragment.setCurrentData(it.profileId)
        }
        fragment.setOnMarkAwayListener(this@MonthRecordActivity)
    }

    private fun editRecord() {
        val fragment = DeleteRecordBottomSheetDialogFragment.newInstance()
        fragment.show(supportFragmentManager, "deleteRecord")
        mProfileData?.let {
            // mEndTime's year and month are those of the displayed month.
            fragment.setCurrentData(mEndTime.year, mEndTime.monthOfYear, it.profileId)
        }
        fragment.setOnDeleteActivityListener(this@MonthRecordActivity)
    }


    /**
     * Refetches the displayed month and sets INTENT_RESULT_EDIT_LIST so the calling screen can
     * tell its list changed.
     */
    override fun onDeleteSuccess() {
        Timber.d("delete records, need to refetch data")
        loadData(mEndTime.year, mEndTime.monthOfYear)
        setResult(AppConstants.INTENT_RESULT_EDIT_LIST)
    }

    override fun onMarkAway() {
        Timber.d("onMarkAway")
        // Same refetch and result as after a deletion, so the new flags appear on the calendar.
        loadData(mEndTime.year, mEndTime.monthOfYear)

        setResult(AppConstants.INTENT_RESULT_EDIT_LIST)

    }
}
