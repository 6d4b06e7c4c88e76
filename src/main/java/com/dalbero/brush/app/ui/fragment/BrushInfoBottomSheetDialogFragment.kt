/*
 * Shows a bottom sheet dialog with brush information from the dialog_learn_brush_info layout, and
 * its cancel icon closes the dialog. onCreateView inflates the layout, and onViewCreated then
 * attaches the close action to the view that now exists.
 */
package com.dalbero.brush.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalbero.brush.R
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import kotlinx.android.synthetic.main.dialog_learn_brush_info.*

class BrushInfoBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {
        fun newInstance() = BrushInfoBottomSheetDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The base class's return value is ignored and this inflated view is used instead;
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return inflater.inflate(R.layout.dialog_learn_brush_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        mCancelIv.setThrottledOnClickListener {
            dismiss()
        }

        super.onViewCreated(view, savedInstanceState)
    }
}
