/*
 * Shows a bottom sheet dialog from the dialog_learn_engagement layout, and its cancel icon closes
 * it. Callers create it with newInstance and may hand it a BrushActivity through setBrushActivity.
 * The view setup in onViewCreated only attaches the close action.
 */
package com.dalbero.brush.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import kotlinx.android.synthetic.main.dialog_learn_engagement.*

class LearnEngagementBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {
    // Set only by setBrushActivity and held in a plain field, so it is null until that call and
    // again after the system recreates the fragment.
    private var mBrushActivity: BrushActivity? = null

    companion object {
        fun newInstance() = LearnEngagementBottomSheetDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_learn_engagement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        mCancelIv.setThrottledOnClickListener {
            dismiss()
        }

        super.onViewCreated(view, savedInstanceState)
    }

    fun setBrushActivity(brushActivity: BrushActivity) {
        mBrushActivity = brushActivity
    }
}
