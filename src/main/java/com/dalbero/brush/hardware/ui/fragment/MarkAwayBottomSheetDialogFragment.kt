/*
 * A bottom sheet where the user marks days as away on a multi-select calendar for one profile, and
 * can optionally copy those marks to other cached profiles. Each month the calendar shows is
 * fetched from the hardware REST service and stored once in originalServerData, and its marked
 * days are selected on the calendar. On save, every stored month is rebuilt from the current
 * selections as one digit per day, prefixed with a profile id, and posted. On success the listener
 * is told and the sheet closes.
 */
package com.dalbero.brush.hardware.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.data.protocol.MarkAwayData
import com.dalbero.brush.base.data.protocol.MarkAwayMonthData
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl
import com.dalbero.brush.hardware.ui.adapter.MarkAwayListAdapter
import com.dalbero.brush.provider.cache.GlobalCache
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.joda.time.DateTime

import timber.log.Timber

class MarkAwayBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {
        fun newInstance(): MarkAwayBottomSheetDialogFragment {
            return MarkAwayBottomSheetDialogFragment()
        }
    }

    private var onMarkAwayListener: OnMarkAwayListener? = null
    private lateinit var mMarkAwayListAdapter: MarkAwayListAdapter
    /**
     * Empty until setCurrentData is called. The first fetch in onCreateView and the profile filter
     * in setProfileView both read it, so setCurrentData must run before the view is created.
     */
    private var mProfileId: String = ""

    /**
     * Indexed with month - 1 because CalendarView months run from 1, so month 1 reads the array's
     * first entry.
     */
    private val monthList =
        BaseApplication.context.resources.getStringArray(R.array.month_title)

    private val hardwareRestService = HardwareRestServiceImpl()

    /**
     * Holds one entry per fetched month, and entries are never replaced. Save encodes only these
     * months, so a month the user never scrolled to is not sent.
     */
    private val originalServerData = mutableListOf<MarkAwayMonthData>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.dialog_mark_away, container, false)
        // The reply is observed on the main thread, so the handler that draws the calendar runs
        // after this method has returned the view.
        getMarkAwayData(DateTime.now().year, DateTime.now().monthOfYear)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before setProfileView, which calls setData on the lateinit adapter created
        // here.
        initRecyclerView()
        requireView().findViewById<View>(R.id.mCancelIv).setThrottledOnClickListener {
            dismiss()
        }
        requireView().findViewById<View>(R.id.mSaveBtnTv).setThrottledOnClickListener {
            saveMarkAway()
        }

        requireView().findViewById<TextView>(R.id.mMonthYearTitleTv).text =
            "${
                monthList[requireView().findViewById<CalendarView>(R.id.mCalendarView).curMonth - 1]
            } ${requireView().findViewById<CalendarView>(R.id.mCalendarView).curYear}"

        requireView().findViewById<CalendarView>(R.id.mCalendarView)
            .setOnMonthChangeListener { year, month ->
                Timber.d("Month change to $year, $month")
                requireView().findViewById<TextView>(R.id.mMonthYearTitleTv).text =
                    "${
                        monthList[month - 1]
                    } $year"
                // A request goes out on every month change, even for a month already stored, but
                // its reply is ignored in that case.
                loadData(year, month)
            }
        setProfileView()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun loadData(year: Int, month: Int) {
        getMarkAwayData(year, month)
    }

    private fun setProfileView() {
        val profileList = GlobalCache.cacheProfileList
        // With no cached profiles, or only one, the apply-to-others section is hidden and no data
        // is set on the adapter. Save then sends only mProfileId's entries.
        if(profileList.isNullOrEmpty() || profileList.size == 1) {
            Timber.d("only one profile, no need to apply others")
            requireView().findViewById<LinearLayout>(R.id.mApplyOthersContainer).visibility = View.GONE
        } else {
            // The current profile is filtered out so its months are not appended twice on save.
            mMarkAwayListAdapter.setData(
                profileList.filter { it.profileId != mProfileId }.map { MarkAwayData(it) }.toMutableList()
            )
        }
    }

    private fun saveMarkAway() {
        val currentMonthString = mutableListOf<String>()
        val calendarView = requireView().findViewById<CalendarView>(R.id.mCalendarView)
        // Get current view data
        val selectedCalendarList = calendarView.multiSelectCalendars

        // format: =yyyyMM=<one digit per day of the month, 1 = away>;
        originalServerData.forEach { original ->
            val maxDays = DateTime(
                original.year,
                original.month,
                14,
                12,
                0,
                0
            ).dayOfMonth().maximumValue
            Timber.d("${original.year}, ${original.month}, $maxDays")

            // Builds one digit per day. Example: a 30-day month with days 3 and 4 selected gives
            // 001100 followed by 24 zeros. maxDays is the month's largest dayOfMonth, for example
            // 29 for February 2024.
            val stringBuffer = StringBuffer()
            var foundSelected: Calendar? = null
            if (maxDays > 0) {
                for (startDate in 0 until maxDays) {
                    // Searches every selection for each day. Selections in other months or years
                    // never match, so each month string reflects only its own days.
                    foundSelected = selectedCalendarList.find {
                        it.year == original.year
                                && it.month == original.month
                                && (startDate + 1) == it.day
                    }

                    if(foundSelected != null) {
                        // need to be mark as 1
                        Timber.d("foundSelected, need to be mark as 1")
                        stringBuffer.append(1)
                    } else {
                        stringBuffer.append(0)
                    }
                }
            }
            val currentMonthData = stringBuffer.toString()
            Timber.d("currentMonthString: $currentMonthData")
            // Pads the month to two digits. Year 2024 month 3 gives "=202403=", and month 11 gives
            // "=202411=". The entry then becomes "=202403=<digits>;".
            val month = if(original.month >= 10) {
                "=${original.year}${original.month}="
            } else {
                "=${original.year}0${original.month}="
            }
            currentMonthString.add("$month$currentMonthData;")
        }

        // Apply others
        val applyOtherList = mMarkAwayListAdapter.dataList
        val finalMarkAwayRequestString = StringBuffer()
        // Both branches first append the current profile's entries. Each checked profile then gets
        // its own copy of every month. Example: profile A with months M1 and M2, plus checked
        // profile B, gives A M1; A M2; B M1; B M2 concatenated into one string.
        val finalString =
        if(applyOtherList.isNullOrEmpty()) {
            currentMonthString.forEach {
                finalMarkAwayRequestString.append(mProfileId)
                    .append(it)
            }
                finalMarkAwayRequestString.toString()
        } else {
            // currentProfile is the main user
            currentMonthString.forEach {
                finalMarkAwayRequestString.append(mProfileId)
                    .append(it)
            }

            // apply other profiles
            applyOtherList.forEach { others ->
                if (others.isCheck) {
                    Timber.d("check other apply")
                    currentMonthString.forEach { currentMonthData ->
                        finalMarkAwayRequestString.append(others.profileData.profileId)
                            .append(currentMonthData)
                    }
                }
            }
            finalMarkAwayRequestString.toString()
        }
        mLoadingDialog.showLoading()
        // The request runs on the io scheduler and results come back on the main thread. On error
        // the failure is only logged and the loader hidden, so the sheet stays open with its
        // selections.
        val disposable = hardwareRestService.postMarkAway(finalString)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    mLoadingDialog.hideLoading()
                    onSaveMarkAwayResult()
                },
                {
                    Timber.d(it)
                    mLoadingDialog.hideLoading()
                },
                {
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * The listener is notified before dismiss. If no listener was set, the sheet just closes.
     */
    private fun onSaveMarkAwayResult() {
        Timber.d("onSaveMarkAwayResult:")
        onMarkAwayListener?.onMarkAway()
        dismiss()
    }

    /**
     * Each call shows the loader and hides it when that request finishes or fails. On failure
     * nothing is stored, so that month is left out of a later save.
     */
    private fun getMarkAwayData(year: Int, month: Int) {
        mLoadingDialog.showLoading()
        val disposable = hardwareRestService.getMarkAway(mProfileId, year, month)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    mLoadingDialog.hideLoading()
                    onGetMarkAwayResult(it, year, month)
                },
                {
                    Timber.d(it)
                    mLoadingDialog.hideLoading()
                },
                {

                }
            )
        compositeDisposable.add(disposable)
    }

    private fun onGetMarkAwayResult(markAwayResult: String?, year: Int, month: Int) {
        Timber.d("onGetMarkAwayResult: $markAwayResult, $year, $month")
        if(markAwayResult.isNullOrEmpty()) {
            // An empty reply still records the month with empty data, once, so a save still sends
            // that month, built only from the current selections. Nothing is drawn for it.
            if (originalServerData.none { it.year == year && it.month == month })
                originalServerData.add(MarkAwayMonthData(year = year, month = month, data = ""))
        } else {
            // Only the first ';' segment is read, in the form "=yyyyMM=digits". Example:
            // "=202403=0011;" splits on '=' into "", "202403" and "0011", and index 2 is the day
            // digits. The yyyyMM part is not compared with the requested year and month.
            val split = markAwayResult.split(";")
            if (split.isNullOrEmpty())
                return
            val data = split[0].split("=")
            // Any other shape returns without storing the month, so that month is left out of a
            // later save.
            if(data.size != 3)
                return

            val dataString =  data[2]
            Timber.d("split: $dataString")

            val monthData = originalServerData.find { it.year == year && it.month == month }
            // Only the first reply for a month is stored and triggers a redraw. Later replies for
            // the same month are dropped.
            if(monthData == null) {
                originalServerData.add(MarkAwayMonthData(year = year, month = month, data = dataString))
                drawCalendar()
            }
        }
    }


    /**
     * Redraws every stored month, not only the newest one. It calls putMultiSelect for each day
     * whose digit is not 0 and never clears existing selections.
     */
    private fun drawCalendar() {
        Timber.d("Draw calender")
        Timber.d("selected: ${requireView().findViewById<CalendarView>(R.id.mCalendarView).multiSelectCalendars}")

        originalServerData.forEach { original ->
                val maxDays = DateTime(
                    original.year,
                    original.month,
                    14,
                    12,
                    0,
                    0
                ).dayOfMonth().maximumValue
                Timber.d("${original.year}, ${original.month}, $maxDays")
            // Months stored from an empty reply have no data and draw nothing.
            if(original.data.isNotEmpty()) {
                if (maxDays > 0) {
                    for (startDate in 0 until maxDays) {
                        // Day startDate + 1 is read from the character at index startDate, so
                        // "0011" marks days 3 and 4.
                        val data = Character.getNumericValue(original.data[startDate])
                        if (data != 0) {
                            // select
                            Timber.d("select: ${original.year}, ${original.month}, ${startDate + 1}")
                            val calendar = Calendar()
                            with(calendar) {
                                year = original.year
                                month = original.month
                                day = startDate + 1
                            }
                            requireView().findViewById<CalendarView>(R.id.mCalendarView)
                                .putMultiSelect(calendar)
                        }
                    }
                }
            }
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.mProfileRv).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        mMarkAwayListAdapter = MarkAwayListAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.mProfileRv).adapter =
            mMarkAwayListAdapter
        // Tapping a row toggles isCheck, and saveMarkAway reads that flag to decide which other
        // profiles get copies. notifyDataSetChanged rebinds every row.
        mMarkAwayListAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<MarkAwayData> {
            override fun onItemClick(item: MarkAwayData, position: Int) {
                item.isCheck = !item.isCheck
                mMarkAwayListAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Has to be called before the fragment's view is created, because onCreateView starts the
     * fetch with this id.
     */
    fun setCurrentData(profileId: String) {
        mProfileId = profileId
        Timber.d("setCurrentData: $profileId")
    }

    fun setOnMarkAwayListener(onMarkAwayListener: OnMarkAwayListener) {
        this.onMarkAwayListener = onMarkAwayListener
    }

    /**
     * Called once after a successful save, just before the sheet dismisses itself.
     */
    interface OnMarkAwayListener {
        fun onMarkAway()
    }
}
