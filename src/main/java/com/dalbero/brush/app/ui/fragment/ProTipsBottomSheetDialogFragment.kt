/*
 * Shows one tip in a bottom sheet. The caller creates the sheet with newInstance and passes a tip
 * and its list position through setProfileTips before the view is built. onViewCreated then fills
 * in the title, the content and a picture from that state, and wires the close icon to dismiss. If
 * no tip was set, the texts and the picture stay as the layout defines them.
 */
package com.dalbero.brush.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.ProfileTips
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import de.hdodenhof.circleimageview.CircleImageView

class ProTipsBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Only the parity of this value is used. Even positions show image_tip_1 and odd positions
     * show image_tip_2.
     */
    private var mPosition: Int = 0
    /**
     * Null until setProfileTips runs. It is read only in onViewCreated, so setting it after the
     * view exists does not change what is shown.
     */
    private var mProfileTipsData: ProfileTips? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_pro_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<View>(R.id.mCancelIv).setThrottledOnClickListener {
            dismiss()
        }

        mProfileTipsData?.let { profileTips ->
            requireView().findViewById<TextView>(R.id.mTipTitleTv).text = profileTips.title
            requireView().findViewById<TextView>(R.id.mTipContentTv).text = profileTips.content

            // Position 4 gives 4 % 2 == 0 and shows image_tip_1. Position 3 gives 1 and shows
            // image_tip_2. A negative odd position gives -1, which also falls through to
            // image_tip_2.
            if (mPosition % 2 == 0) {
                requireView().findViewById<CircleImageView>(R.id.mTipIv).setImageResource(R.drawable.image_tip_1)
            } else {
                requireView().findViewById<CircleImageView>(R.id.mTipIv).setImageResource(R.drawable.image_tip_2)
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    fun setProfileTips(profileTips: ProfileTips, position: Int) {
        mProfileTipsData = profileTips
        mPosition = position
    }

    companion object {
        fun newInstance() = ProTipsBottomSheetDialogFragment()
    }

}
