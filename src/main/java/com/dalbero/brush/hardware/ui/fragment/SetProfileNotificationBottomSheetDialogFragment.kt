/*
 * A bottom sheet that lets the user pick one hour in either the AM or the PM half of the day and
 * passes the choice to a listener. The caller calls setData first to fix which half is edited and
 * any existing hours. onViewCreated then fills the wheel with that half's twelve labels and
 * chooses the add or edit title, and onResume scrolls the wheel to the stored hour or to 8. Wheel
 * selections update mAmHr or mPmHr and the info text, and save or delete report that half's hour
 * before closing the sheet.
 */
package com.dalbero.brush.hardware.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import com.dalbero.brush.hardware.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.dialog_set_profile_notification.*

import timber.log.Timber

class SetProfileNotificationBottomSheetDialogFragment :
    BaseBottomSheetDialogFragment() {
    companion object {
        fun newInstance(): SetProfileNotificationBottomSheetDialogFragment {
            return SetProfileNotificationBottomSheetDialogFragment()
        }
    }

    /**
     * Optional; while it is unset, save and delete only dismiss the sheet.
     */
    private var onSaveNotificationListener: OnSaveNotificationListener? = null

    private val amDisplayList =
        listOf<String>("12 AM", "1 AM", "2 AM", "3 AM", "4 AM", "5 AM", "6 AM", "7 AM", "8 AM", "9 AM", "10 AM", "11 AM")
    private val pmDisplayList =
        listOf<String>("12 PM", "1 PM", "2 PM", "3 PM", "4 PM", "5 PM", "6 PM", "7 PM", "8 PM", "9 PM", "10 PM", "11 PM")
    /**
     * Maps a wheel position to the stored hour, so the value stays in 0..11 within its half:
     * picking "3 PM" at position 3 stores 3, not 15.
     */
    private val timeList = listOf<Int>(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11)

    /**
     * -1 means no hour is set for that half; setData, the wheel listener and onResume change
     * these.
     */
    private var mAmHr = -1
    private var mPmHr = -1
    private var mIsSetAm = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_set_profile_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mCancelIv.setThrottledOnClickListener {
            dismiss()
        }

        mSaveBtnTv.setThrottledOnClickListener {
            saveAlarm()
        }

        mDeleteAlarmTv.setThrottledOnClickListener {
            deleteAlarm()
        }

        showHourPicker()
        // Both halves are checked, so an hour set only in the other half still shows the edit
        // title and the delete button.
        if (mAmHr == -1 && mPmHr == -1) {
            mTitleTv.text = getString(R.string.add_alarm)
            mDeleteAlarmTv.visibility = View.GONE
        } else {
            mTitleTv.text = getString(R.string.edit_alarm)
            mDeleteAlarmTv.visibility = View.VISIBLE
        }
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onResume() {
        super.onResume()

        // Example: with mIsSetAm false and mPmHr -1, scrollTo becomes 8 and mPmHr is set to 8, so
        // saving without touching the wheel reports 8 (the "8 PM" label).
        var scrollTo = if (mIsSetAm) mAmHr else mPmHr
        scrollTo = if (scrollTo == -1) 8 else scrollTo

        if (mIsSetAm && mAmHr == -1) {
            mAmHr = 8
        } else if (!mIsSetAm && mPmHr == -1) {
            mPmHr = 8
        }

        // The wheel position and info text are applied 200 ms later on the main thread, not
        // straight after the data is bound; closing the sheet first disposes it.
        compositeDisposable.add(Observable.just(1)
            .delay(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mHourPicker.setSelectedItemPosition(scrollTo)
                setInfoText(scrollTo)
            })
    }

    private fun saveAlarm() {
        // The half is the one the sheet was opened for, so an AM hour set too never takes the PM
        // hour's place.
        if (mIsSetAm) {
            onSaveNotificationListener?.onSaveNotification(mAmHr, null, true)
        } else {
            onSaveNotificationListener?.onSaveNotification(null, mPmHr, false)
        }
        dismiss()
    }

    private fun deleteAlarm() {
        if (mIsSetAm) {
            // -1 is the same no-hour value the fields start with, and it tells the listener to
            // clear that half.
            onSaveNotificationListener?.onSaveNotification(-1, null, true)
        } else {
            onSaveNotificationListener?.onSaveNotification(null, -1, false)
        }
        dismiss()
    }

    /**
     * Null arguments leave a field as it was rather than resetting it to -1. The fields are read
     * in onViewCreated and onResume, so a call made after the view exists does not change the
     * wheel's labels or title.
     */
    fun setData(amHr: Int? = null, pmHr: Int? = null, isSetAm: Boolean = false) {
        amHr?.let {
            this.mAmHr = it
        }
        pmHr?.let {
            this.mPmHr = it
        }
        this.mIsSetAm = isSetAm
    }

    private fun showHourPicker() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mHourPicker.typeface = resources.getFont(R.font.sf_pro_text_regular)
        }

        if (mIsSetAm) {
            mHourPicker.data = amDisplayList
        } else {
            mHourPicker.data = pmDisplayList
        }
        mHourPicker.visibleItemCount = 9 //Set the number of items displayed on the screen

        // position indexes both timeList and, through setInfoText, the short-format string arrays.
        mHourPicker.setOnItemSelectedListener { picker, data, position ->
            Timber.d("data: $data")
            if (mIsSetAm) {
                mAmHr = timeList[position]
            } else {
                mPmHr = timeList[position]
            }
            setInfoText(position)
        }

        mHourPicker.visibility = View.VISIBLE
    }

    /**
     * Takes the entry at the same position from the current half's short-format array and puts it
     * into the notify format string.
     */
    private fun setInfoText(position: Int) {
        val amArray = resources.getStringArray(R.array.am_format_short)
        val pmArray = resources.getStringArray(R.array.pm_format_short)

        if (mIsSetAm) {
            mSetTimerInfoTv.text =
                getString(R.string.idle_notification_get_notify_format, amArray[position])
        } else {
            mSetTimerInfoTv.text =
                getString(R.string.idle_notification_get_notify_format, pmArray[position])
        }
    }

    /**
     * In every call made here, exactly one of amHr and pmHr is non-null, matching isSetAm, and -1
     * asks for that half to be deleted.
     */
    interface OnSaveNotificationListener {
        fun onSaveNotification(amHr: Int?, pmHr: Int?, isSetAm: Boolean)
    }

    fun setOnSaveNotificationListener(onSaveNotificationListener: OnSaveNotificationListener) {
        this.onSaveNotificationListener = onSaveNotificationListener
    }
}
