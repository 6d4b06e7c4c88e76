/*
 * Shows a bottom sheet where the user picks a tracker style from two four-column grids, one of
 * ordinary styles and one of pro styles, and passes the pick to a listener on save. The caller
 * sets the starting style, the pro flag and the listener before the view is created. onViewCreated
 * then builds both grids, marks the starting style and shows its preview. Each tap goes through
 * chooseStyle, which moves the selection, refreshes the preview and dims or restores the save
 * button. mCurrentStyleData is the state shared by the preview, the selection and save.
 */
package com.dalbero.brush.hardware.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalbero.brush.base.data.protocol.ChooseSensorStyleData
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.ext.getDisplayName
import com.dalbero.brush.base.ext.isProStyle
import com.dalbero.brush.base.ext.loadTrackerStyle
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.ui.adapter.ChooseStyleAdapter

class ChangeStyleBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {
    companion object {

        fun newInstance(): ChangeStyleBottomSheetDialogFragment {
            return ChangeStyleBottomSheetDialogFragment()
        }
    }

    private lateinit var mChooseStyleAdapter: ChooseStyleAdapter
    private lateinit var mChooseProStyleAdapter: ChooseStyleAdapter
    /**
     * Null until setCurrentStyle or a tap sets it. Save dereferences it with !!, so it must hold a
     * value by the time save is tapped.
     */
    private var mCurrentStyleData: ChooseSensorStyleData? = null
    private var onChangeStyleListener: OnChangeStyleListener? = null
    /**
     * When false, pro styles are still listed and selectable, but chooseStyle blocks saving while
     * one of them is picked.
     */
    private var mIsProStyleEnabled = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_change_tracker_style, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both adapters must exist before the marking loops below read their dataList.
        initRecyclerView()
        getView()?.findViewById<View>(R.id.mCancelIv)!!.setThrottledOnClickListener {
            dismiss()
        }

        getView()?.findViewById<View>(R.id.mSaveBtnTv)!!.setThrottledOnClickListener {
            // The listener receives the selected item object itself, as held in the adapter's
            // list.
            onChangeStyleListener?.onSaveStyle(mCurrentStyleData!!)
            dismiss()
        }

        // Fills the preview image and name for the starting style. It does nothing when no style
        // was set.
        switchStyle()
        if (null != mCurrentStyleData) {
            // Items are matched by tagStyle, so a passed-in object that is not from this list
            // still marks the equal entry.
            mChooseStyleAdapter.dataList.forEach {
                if (it.tagStyle == mCurrentStyleData?.tagStyle) {
                    it.isSelect = true
                }
            }
            mChooseStyleAdapter.notifyDataSetChanged()
            // With pro disabled, a pro starting style is not marked in the pro grid. Only the
            // badge and preview reflect it.
            if (mIsProStyleEnabled) {
                mChooseProStyleAdapter.dataList.forEach {
                    if (it.tagStyle == mCurrentStyleData?.tagStyle) {
                        it.isSelect = true
                    }
                }
                mChooseProStyleAdapter.notifyDataSetChanged()
            }
            // Shows the pro badge only for the starting style. It stays hidden when no style was
            // given.
            if (mCurrentStyleData!!.tagStyle.isProStyle()) {
                getView()?.findViewById<ImageView>(R.id.mProIv)!!.visibility = View.VISIBLE
            } else {
                getView()?.findViewById<ImageView>(R.id.mProIv)!!.visibility = View.GONE
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initRecyclerView() {
        setUpNormalRv()
        setUpProRv()
    }

    private fun setUpNormalRv() {
        getView()?.findViewById<RecyclerView>(R.id.mChooseStyleRv)!!.run {
            layoutManager = GridLayoutManager(requireContext(), 4)
        }
        mChooseStyleAdapter = ChooseStyleAdapter(requireContext())
        getView()?.findViewById<RecyclerView>(R.id.mChooseStyleRv)!!.adapter = mChooseStyleAdapter
        // Football and soccer are not offered; pro styles go to the separate list
        val data = TagStyle.values().map {
            ChooseSensorStyleData(it)
        }.filter {
            it.tagStyle != TagStyle.FOOTBALL
        }.filter {
            it.tagStyle != TagStyle.SOCCER
        }.filter {
            !it.tagStyle.isProStyle()
        }
        mChooseStyleAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<ChooseSensorStyleData> {
            override fun onItemClick(item: ChooseSensorStyleData, position: Int) {
                chooseStyle(item)
            }
        })
        mChooseStyleAdapter.setData(
            data.toMutableList()
        )
    }


    private fun setUpProRv() {

        getView()?.findViewById<RecyclerView>(R.id.mChooseProStyleRv)!!.run {
            layoutManager = GridLayoutManager(requireContext(), 4)
        }
        mChooseProStyleAdapter = ChooseStyleAdapter(requireContext())
        getView()?.findViewById<RecyclerView>(R.id.mChooseProStyleRv)!!.adapter =
            mChooseProStyleAdapter
        val data = TagStyle.values().map {
            ChooseSensorStyleData(it)
        }.filter {
            it.tagStyle.isProStyle()
        }
        mChooseProStyleAdapter.setData(data.toMutableList())
        mChooseProStyleAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<ChooseSensorStyleData> {
            override fun onItemClick(item: ChooseSensorStyleData, position: Int) {
                chooseStyle(item)
            }
        })
    }

    /**
     * Clears every item in both lists first, so at most one item is selected across the two grids.
     * For example, tapping a pro style after an ordinary one unmarks the ordinary one.
     */
    private fun chooseStyle(item: ChooseSensorStyleData) {

        mChooseProStyleAdapter.dataList.forEach {
            it.isSelect = false
        }
        mChooseStyleAdapter.dataList.forEach {
            it.isSelect = false
        }
        if (item.tagStyle.isProStyle()) {
            getView()?.findViewById<ImageView>(R.id.mProIv)!!.visibility = View.VISIBLE
        } else {
            getView()?.findViewById<ImageView>(R.id.mProIv)!!.visibility = View.GONE
        }
        item.isSelect = true
        // This stores the adapter's own element, so later changes to its isSelect go through this
        // reference.
        mCurrentStyleData = item
        switchStyle()
        mChooseStyleAdapter.notifyDataSetChanged()
        mChooseProStyleAdapter.notifyDataSetChanged()

        // For example, with pro disabled, tapping a pro style sets alpha 0.5, blocks taps and
        // shows the reserved notice. Tapping an ordinary style, or any style with pro enabled,
        // restores alpha 1 and clickability.
        if (!mIsProStyleEnabled && item.tagStyle.isProStyle()) {
            getView()?.findViewById<TextView>(R.id.mSaveBtnTv)!!.alpha = 0.5f
            getView()?.findViewById<TextView>(R.id.mSaveBtnTv)!!.isClickable = false
            getView()?.findViewById<TextView>(R.id.mProReservedTv)!!.visibility = View.VISIBLE
        } else {
            getView()?.findViewById<TextView>(R.id.mSaveBtnTv)!!.alpha = 1f
            getView()?.findViewById<TextView>(R.id.mSaveBtnTv)!!.isClickable = true
            // INVISIBLE rather than GONE keeps the notice's space in the layout, so the sheet does
            // not shift when it toggles.
            getView()?.findViewById<TextView>(R.id.mProReservedTv)!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Updates the preview image and display name from mCurrentStyleData. When it is null, the
     * previous preview stays.
     */
    private fun switchStyle() {
        if (mCurrentStyleData != null) {
            getView()?.findViewById<ImageView>(R.id.mStyleIv)!!.loadTrackerStyle(mCurrentStyleData!!.tagStyle)
            getView()?.findViewById<TextView>(R.id.mChangeStyleToTv)!!.text =
                mCurrentStyleData!!.tagStyle.getDisplayName()
        }
    }

    /**
     * Must be called before the view is created for the starting style to be marked and previewed.
     */
    fun setCurrentStyle(chooseSensorStyleData: ChooseSensorStyleData) {
        mCurrentStyleData = chooseSensorStyleData
    }

    /**
     * Read on each tap and once in onViewCreated, so it should be set before showing.
     */
    fun setEnablePro(isEnablePro: Boolean) {
        mIsProStyleEnabled = isEnablePro
    }

    fun setOnChangeStyleListener(onChangeStyleListener: OnChangeStyleListener) {
        this.onChangeStyleListener = onChangeStyleListener
    }

    /**
     * Called only from the save button, with the selected style, just before the sheet dismisses.
     */
    interface OnChangeStyleListener {
        fun onSaveStyle(chooseSensorStyleData: ChooseSensorStyleData)
    }

}
