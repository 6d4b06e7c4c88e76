/*
 * Bottom sheet that lets the user pick a calibration temperature on a wheel picker and passes the
 * chosen value to a listener on save. The caller sets the current value with setCurrentTemp before
 * the view is created. onViewCreated then builds the option list, converting that value to
 * Fahrenheit outside the Celsius case, and fills the picker. Each resume moves the picker to the
 * entry matching the current value, and each picker change overwrites that value, so saving
 * reports it in the unit the list shows.
 */
package com.dalbero.brush.hardware.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import com.dalbero.brush.base.utils.CommonUtils
import com.dalbero.brush.base.utils.TempUtils
import com.dalbero.brush.hardware.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.dialog_calibrate_sensor_temperature.*

import timber.log.Timber

class CalibrateTempBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {
        fun newInstance() = CalibrateTempBottomSheetDialogFragment()
    }

    /**
     * Receives the picked value on save. With no listener set, saving only closes the sheet.
     */
    private var onChangeTempListener: OnChangeTempListener? = null

    // ℃ when set; converted to ℉ for non-Celsius locales
    private var mTemp = 0
    /**
     * Whole-degree choices for the picker, filled in onViewCreated. Positions in this list match
     * the picker's positions.
     */
    private val optionsList = mutableListOf<Int>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view: View =
            inflater.inflate(R.layout.dialog_calibrate_sensor_temperature, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mCancelIv.setThrottledOnClickListener {
            dismiss()
        }

        mSaveBtnTv.setThrottledOnClickListener {
            onChangeTempListener?.onSaveTemp(mTemp)
            dismiss()
        }

        initOptionsList()
        showTempPicker()

        super.onViewCreated(view, savedInstanceState)
    }

    private fun initOptionsList() {
        // Celsius branch: 78 values, so 20 ℃ sits at index 20 - (-34) = 54.
        if (CommonUtils.isCnFlavor() || CommonUtils.isZh() || CommonUtils.isNonUsRegion()) {
            // celDegree (-34 ~ 43)
            for (celDegree in -34..43) {
                optionsList.add(celDegree)
            }
        } else {
            // 华氏度转换
            // fahDegree (-30 ~ 110)
            mTemp = TempUtils.convertCtoF(mTemp.toDouble()).roundToInt()
            for (fahDegree in -30..110) {
                optionsList.add(fahDegree)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // If mTemp is not in the list, position 0 stays, which selects the lowest value (-34 or
        // -30).
        var defaultPosition = 0
        optionsList.forEachIndexed { index, value ->
            if (value == mTemp) {
                defaultPosition = index
            }
        }

        // Runs on every resume, reapplying the selection from the current mTemp after a 200 ms
        // delay on the main thread; closing the sheet first disposes it.
        compositeDisposable.add(Observable
            .just(1)
            .delay(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mTempPicker.setSelectedItemPosition(defaultPosition)
            })
    }

    private fun showTempPicker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireContext().resources.getFont(R.font.sf_pro_text_regular).apply {
                mTempPicker.typeface = this
            }
        }
        mTempPicker.data = optionsList
        mTempPicker.visibleItemCount = 9
        mTempPicker.setOnItemSelectedListener { picker, data, position ->
            Timber.d("data: $data")
            // The picker position indexes straight into optionsList, the same list that was given
            // to the picker.
            mTemp = optionsList[position]
        }
    }

    fun setCurrentTemp(temp: Int) {
        mTemp = temp
    }

    fun setOnChangeTempListener(onChangeTempListener: OnChangeTempListener) {
        this.onChangeTempListener = onChangeTempListener
    }

    interface OnChangeTempListener {
        fun onSaveTemp(temp: Int)
    }
}
