/*
 * Shows a bottom sheet for editing a brushing goal: a target brush count, an average brushing
 * duration, and a reward that is an allowance amount, a custom text, or none. The caller passes in
 * a ProfileGoal and a save listener through the setters. onViewCreated then copies the goal into
 * the m-prefixed fields. Each picker dialog, the custom-reward child sheet and the None row change
 * only those fields and call setView to redraw the labels and check marks. Save writes the fields
 * back into the same ProfileGoal object, hands it to the listener and dismisses the sheet.
 */
package com.dalbero.brush.app.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.*
import com.aigestudio.wheelpicker.WheelPicker
import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.ProfileGoal
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment

import timber.log.Timber

/**
 * Implements OnSaveCustomRewardListener so the custom-reward child sheet can return its text
 * through onSaveCustomReward.
 */
class ManageGoalBottomSheetDialogFragment :
    BaseBottomSheetDialogFragment(),
    SetCustomRewardBottomSheetDialogFragment.OnSaveCustomRewardListener {

    private lateinit var allowanceList: MutableList<String>
    private lateinit var brushCountList: MutableList<String>
    private lateinit var brushDurationList: MutableList<String>
    private var mProfileGoalData: ProfileGoal? = null
    private var onSaveGoalListener: OnSaveGoalListener? = null
    /**
     * These defaults (14 brushes, no allowance, no custom reward, 120 seconds) stay in use when no
     * goal has been set.
     */
    private var mBrushCount = 14
    private var mAllowance = 0
    private var mCustomReward = ""
    private var mBrushDuration = 120

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.dialog_manage_goal, container, false)
        // The lateinit lists are built here, so the pickers must only be opened after the view has
        // been created.
        initList()
        return view
    }

    private fun initList() {
        brushCountList = mutableListOf()
        // Produces the 28 entries "1" to "28", so index 13 is "14", which matches the default
        // mBrushCount.
        for (i in 1..28) {
            brushCountList.add(i.toString())
        }

        brushDurationList = mutableListOf()
        // Produces the 20 entries "30", "40", up to "220".
        for (i in 30..220 step 10) {
            brushDurationList.add(i.toString())
        }

        allowanceList = mutableListOf()
        // Produces the 60 entries "5", "10", up to "300", so index 8 is "45" and no entry is zero.
        for (i in 5..300 step 5) {
            allowanceList.add(i.toString())
        }
    }

    private fun showBrushCountPicker() {
        // result holds "14" until the picker reports a selection, so confirming without a
        // selection event stores 14 whatever mBrushCount was before.
        var result = brushCountList[13]

        val dialog = MaterialDialog(requireContext()).show {
            title(text = getString(R.string.input_brush_count_goal))
            customView(R.layout.custom_picker)
            positiveButton(R.string.confirm) {
                mBrushCount = result.toInt()
                setView()
            }
            negativeButton(R.string.cancel)
        }

        // The picker is configured after the dialog is shown; the selection listener below updates
        // the local result captured by the positive-button lambda.
        val picker = dialog.getCustomView().findViewById<WheelPicker>(R.id.mPicker)
        // Resources.getFont requires API 26, so older devices keep the picker's default typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val typeface = resources.getFont(R.font.sf_pro_text_regular)
            picker.typeface = typeface
        }
        picker.data = brushCountList
        picker.setVisibleItemCount(5)
        picker.setOnItemSelectedListener { _, data, _ ->
            Timber.d("data: $data")
            result = data.toString()
        }
    }

    private fun showBrushDurationPicker() {
        // Starts at "30", the first entry, until the picker reports a selection.
        var result = brushDurationList[0]

        val dialog = MaterialDialog(requireContext()).show {
            title(text = getString(R.string.input_brush_duration_goal))
            customView(R.layout.custom_picker_sec)
            positiveButton(R.string.confirm) {
                mBrushDuration = result.toInt()
                setView()
            }
            negativeButton(R.string.cancel)
        }

        val picker = dialog.getCustomView().findViewById<WheelPicker>(R.id.mPicker)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val typeface = resources.getFont(R.font.sf_pro_text_regular)
            picker.typeface = typeface
        }
        picker.data = brushDurationList
        picker.setVisibleItemCount(5)
        picker.setOnItemSelectedListener { _, data, _ ->
            Timber.d("data: $data")
            result = data.toString()
        }
    }

    private fun showAllowancePicker() {
        // Starts at "45" until the picker reports a selection.
        var result = allowanceList[8]

        val dialog = MaterialDialog(requireContext()).show {
            title(text = getString(R.string.input_allowance))
            customView(R.layout.custom_picker_money)
            positiveButton(R.string.confirm) {
                mAllowance = result.toInt()
                // Every allowanceList value is at least 5, so confirming here always clears the
                // custom reward and keeps the two rewards exclusive.
                if (mAllowance != 0) mCustomReward = ""
                setView()
            }
            negativeButton(R.string.cancel)
        }

        val picker = dialog.getCustomView().findViewById<WheelPicker>(R.id.mPicker)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val typeface = resources.getFont(R.font.sf_pro_text_regular)
            picker.typeface = typeface
        }
        picker.data = allowanceList
        picker.setVisibleItemCount(5)
        picker.setOnItemSelectedListener { _, data, _ ->
            Timber.d("data: $data")
            result = data.toString()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The throttled listener limits rapid repeated taps from opening several dialogs or
        // dismissing twice.
        requireView().findViewById<View>(R.id.mCancelIv).setThrottledOnClickListener {
            dismiss()
        }

        requireView().findViewById<View>(R.id.mSaveBtnTv).setThrottledOnClickListener {
            // If setProfileGoal was never called, Save does nothing and the sheet stays open.
            mProfileGoalData?.let { goal ->
                goal.allowance = mAllowance
                goal.customGoal = mCustomReward
                goal.count = mBrushCount
                goal.avgDuration = mBrushDuration
                // The listener receives the caller's own ProfileGoal instance with its fields
                // overwritten, not a new object.
                onSaveGoalListener?.onSaveGoal(goal)
                dismiss()
            }
        }

        requireView().findViewById<View>(R.id.mBrushCountContainer).setThrottledOnClickListener {
            showBrushCountPicker()
        }

        requireView().findViewById<View>(R.id.mBrushDurationContainer)
            .setThrottledOnClickListener {
                showBrushDurationPicker()
            }

        requireView().findViewById<View>(R.id.mCustomRewardContainer).setThrottledOnClickListener {
            showSetCustomReward()
        }

        requireView().findViewById<View>(R.id.mAllowanceContainer).setThrottledOnClickListener {
            showAllowancePicker()
        }

        // The None row clears both rewards, which makes setView show only the None check mark.
        requireView().findViewById<View>(R.id.mNoneContainer).setThrottledOnClickListener {
            mAllowance = 0
            mCustomReward = ""
            setView()
        }

        // Runs here because switchGoal and setView read views through requireView, which needs the
        // created view.
        switchGoal()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun showSetCustomReward() {
        val setCustomRewardBottomSheetDialogFragment =
            SetCustomRewardBottomSheetDialogFragment.newInstance()
        setCustomRewardBottomSheetDialogFragment.show(
            childFragmentManager,
            "SetCustomRewardBottomSheetDialogFragment"
        )
        // Passes the current text so the child sheet can prefill it, and registers this fragment
        // to receive the saved text.
        setCustomRewardBottomSheetDialogFragment.setCustomReward(mCustomReward)
        setCustomRewardBottomSheetDialogFragment.setOnSaveCustomRewardListener(this)
    }

    private fun switchGoal() {
        // A null goal leaves the current field values unchanged, which are the defaults on first
        // display.
        mProfileGoalData?.also { goal ->
            mBrushCount = goal.count
            mBrushDuration = goal.avgDuration
            mAllowance = goal.allowance
            mCustomReward = goal.customGoal
        }
        setView()
    }

    private fun setView() {
        requireView().findViewById<TextView>(R.id.mBrushingCountTv).text =
            mBrushCount.toString()

        requireView().findViewById<TextView>(R.id.mBrushingDurationTv).text =
            "$mBrushDuration${getString(R.string.sec_short)}"

        // "$$mAllowance" renders a literal dollar sign before the number, for example "$45".
        requireView().findViewById<TextView>(R.id.mAllowanceTv).text = "$$mAllowance"

        // An empty custom reward shows the R.string.empty text instead of a blank label.
        requireView().findViewById<TextView>(R.id.mCustomRewardContentTv).text = mCustomReward.takeIf { it.isNotEmpty() } ?: getString(R.string.empty)

        // Exactly one of the three check marks is visible. Allowance wins when both rewards are
        // set, for example a loaded goal with allowance 10 and custom text "toy" shows the
        // allowance check.
        if (mAllowance == 0 && mCustomReward.isEmpty()) {
            requireView().findViewById<ImageView>(R.id.mNoneCheckIv).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.mAllowanceCheckIv).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.mCustomRewardIv).visibility = View.INVISIBLE
        } else if (mAllowance != 0) {
            requireView().findViewById<ImageView>(R.id.mNoneCheckIv).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.mAllowanceCheckIv).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.mCustomRewardIv).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.mNoneCheckIv).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.mAllowanceCheckIv).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.mCustomRewardIv).visibility = View.VISIBLE
        }
    }

    override fun onSaveCustomReward(customReward: String) {
        mCustomReward = customReward
        // Clearing the custom text leaves the allowance untouched. A non-empty text resets the
        // allowance to 0 so only one reward stays active.
        if (mCustomReward.isNotEmpty()) {
            mAllowance = 0
        }
        setView()
    }

    /**
     * Implemented by the caller to receive the edited goal when Save is tapped.
     */
    interface OnSaveGoalListener {
        fun onSaveGoal(profileGoal: ProfileGoal)
    }

    /**
     * Must be called before the view is created for the goal to appear. Save later mutates this
     * same object.
     */
    fun setProfileGoal(profileGoal: ProfileGoal) {
        mProfileGoalData = profileGoal
    }

    fun setOnSaveGoalListener(onSaveGoalListener: OnSaveGoalListener) {
        this.onSaveGoalListener = onSaveGoalListener
    }

    companion object {
        /**
         * Creates the sheet without an arguments Bundle; the goal and listener are supplied only
         * through the setters and held in fields.
         */
        fun newInstance(): ManageGoalBottomSheetDialogFragment {
            return ManageGoalBottomSheetDialogFragment()
        }
    }
}
