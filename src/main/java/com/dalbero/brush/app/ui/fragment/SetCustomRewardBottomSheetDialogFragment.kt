/*
 * Lets the user type a custom reward and hands the trimmed text back through
 * OnSaveCustomRewardListener. A caller can preset the text with setCustomReward and register a
 * listener before the view is built. onViewCreated then prefills the field and wires the save and
 * close icons. Saving stores the text, notifies the listener if there is one, and dismisses.
 * Cancelling dismisses without notifying.
 */
package com.dalbero.brush.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dalbero.brush.R
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment

class SetCustomRewardBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Holds the preset text before the view exists and the last saved text afterwards. An empty
     * value means the field is not prefilled.
     */
    private var mCustomReward = ""
    private var onSaveCustomRewardListener: OnSaveCustomRewardListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_add_custom_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<View>(R.id.mCancelIv).setThrottledOnClickListener {
            dismiss()
        }

        requireView().findViewById<View>(R.id.mSaveBtnTv).setThrottledOnClickListener {
            // The text is trimmed, so "  Toy  " is reported as "Toy". Input of only whitespace
            // becomes an empty string, which is still passed on.
            mCustomReward = requireView().findViewById<EditText>(R.id.mCustomRewardEt).text.toString().trim()
            // With no listener registered, the text is kept only in this field and the sheet still
            // closes.
            onSaveCustomRewardListener?.onSaveCustomReward(mCustomReward)
            dismiss()
        }

        // This runs while the view is being wired, so only a reward set before this point prefills
        // the field.
        if (mCustomReward.isNotEmpty()) {
            requireView().findViewById<EditText>(R.id.mCustomRewardEt).setText(mCustomReward)
        }

        super.onViewCreated(view, savedInstanceState)
    }

    fun setCustomReward(customReward: String) {
        mCustomReward = customReward
    }

    companion object {
        fun newInstance() = SetCustomRewardBottomSheetDialogFragment()
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    fun setOnSaveCustomRewardListener(onSaveCustomRewardListener: OnSaveCustomRewardListener) {
        this.onSaveCustomRewardListener = onSaveCustomRewardListener
    }

    interface OnSaveCustomRewardListener {
        fun onSaveCustomReward(customReward: String)
    }

}
