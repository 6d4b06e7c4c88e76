/*
 * Shows a bottom sheet listing one profile's brushing records for a chosen month and lets the user
 * delete them one at a time. Call setCurrentData before the view is created, because onViewCreated
 * fetches the month's records at once from mYear, mMonth and mProfileId. Tapping a row opens a
 * confirmation dialog. Confirming sends a delete request, then removes that item from the local
 * recordList and redraws the list and total. Requests run on the IO scheduler, deliver results on
 * the main thread, and are added to compositeDisposable. When the sheet closes after any confirmed
 * delete, the registered listener is told once.
 */
package com.dalbero.brush.hardware.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.ui.fragment.BaseBottomSheetDialogFragment
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.service.impl.HardwareRestServiceImpl
import com.dalbero.brush.hardware.ui.adapter.DeleteRecordAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.joda.time.DateTime

import timber.log.Timber

class DeleteRecordBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Set when a delete is confirmed and never reset. onDismiss reads it to decide whether to
     * notify the listener.
     */
    private var isDelete = false
    private var onDeleteActivityListener: OnDeleteActivityListener? = null
    /**
     * Passed straight to Joda DateTime, which numbers months from 1 to 12.
     */
    private var mYear = 0
    private var mMonth = 0
    private var mProfileId = ""
    private val hardwareRestService = HardwareRestServiceImpl()

    private lateinit var mDeleteRecordAdapter: DeleteRecordAdapter
    /**
     * Stays null until the first fetch succeeds, and onDeleteRecord does nothing while it is null.
     */
    private var recordList: MutableList<BrushActivity>? = null

    interface OnDeleteActivityListener {
        fun onDeleteSuccess()
    }

    companion object {
        fun newInstance(): DeleteRecordBottomSheetDialogFragment {
            return DeleteRecordBottomSheetDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class's returned view is ignored, and this layout is inflated instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_delete_activity, container, false)
    }

    /**
     * initRecyclerView must run before getMonthRecords, because the fetch callback uses the
     * lateinit mDeleteRecordAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        requireView().findViewById<View>(R.id.mCancelIv).setThrottledOnClickListener {
            dismiss()
        }
        getMonthRecords()

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The listener is called at most once per dismissal, not once per deleted record.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (isDelete) {
            Timber.d("onDeleteActivityListener: isDelete")
            onDeleteActivityListener?.onDeleteSuccess()
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.mMonthRecordRv).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        mDeleteRecordAdapter = DeleteRecordAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.mMonthRecordRv)
            .adapter = mDeleteRecordAdapter

        mDeleteRecordAdapter.setOnItemClickListener(object :
            BaseRecyclerViewAdapter.OnItemClickListener<BrushActivity> {
            override fun onItemClick(item: BrushActivity, position: Int) {
                showDeleteAlertDialog(item)
            }
        })
    }

    private fun showDeleteAlertDialog(item: BrushActivity) {
        // Html.fromHtml renders this font tag, so the positive button label appears in red.
        val delete = "<font color='#FF3B30'>" + getString(R.string.delete) + "</font>"
        MaterialDialog(requireContext()).show {
            title(text = getString(R.string.delete_activity_title))
            message(text = getString(R.string.delete_activity_message))
            positiveButton(text = Html.fromHtml(delete)) {
                deleteBrushActivity(item)
            }
            negativeButton(R.string.cancel)
        }
    }

    /**
     * isDelete is set before the request starts, so it stays true even if the request then fails.
     */
    private fun deleteBrushActivity(item: BrushActivity) {
        isDelete = true
        mLoadingDialog.showLoading()
        val disposable = hardwareRestService.deleteRecord(
            item.deviceId,
            item.createTime
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                mLoadingDialog.hideLoading()
                onDeleteRecord(item)
            }, { e ->
                Timber.d(e)
                mLoadingDialog.hideLoading()
            }, {

            })

        // Adding the disposable to compositeDisposable ties the request's subscription to the base
        // fragment's compositeDisposable.
        compositeDisposable.add(disposable)
    }

    /**
     * Removes the item by equality and then shows the shortened list and its new size. No reload
     * from the server is made.
     */
    private fun onDeleteRecord(item: BrushActivity) {
        Timber.d("onDeleteRecord: ${item.deviceId}, ${item.createTime}")
        recordList?.let {
            it.remove(item)
            mDeleteRecordAdapter.setData(it)
            requireView().findViewById<TextView>(R.id.mTotalBrushTv).text =
                getString(R.string.month_total_brush, it.size)
        }
    }

    private fun getMonthRecords() {
        mLoadingDialog.showLoading()
        // Range covers the whole selected month, from its first to its last day
        val from = DateTime(mYear, mMonth, 1, 0, 0, 0, 0)
            .dayOfMonth().withMinimumValue().withTimeAtStartOfDay()
        // Both ends start on the first day of the month, and dayOfMonth rounding keeps the time of
        // day. For month 2 in a non-leap year, from is the 1st at 00:00:00.000 and to is the 28th
        // at 23:59:59.000.
        val to = DateTime(mYear, mMonth, 1, 23, 59, 59, 0)
            .dayOfMonth().withMaximumValue()
        val disposable = hardwareRestService.getProfileRecordList(
            mProfileId,
            from,
            to
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                mLoadingDialog.hideLoading()
                onGetRecordList(it)
            }, { e ->
                Timber.d(e)
                mLoadingDialog.hideLoading()
            }, {

            })
        compositeDisposable.add(disposable)
    }

    private fun onGetRecordList(list: List<BrushActivity>) {
        // A mutable copy lets later deletes shrink the list without touching the list that was
        // received.
        recordList = list.toMutableList()
        mDeleteRecordAdapter.setData(recordList!!)

        requireView().findViewById<TextView>(R.id.mTotalBrushTv).text =
            getString(R.string.month_total_brush, list.size)
        // The total label is made visible here, after a successful load.
        requireView().findViewById<TextView>(R.id.mTotalBrushTv).visibility = View.VISIBLE
    }

    /**
     * Only stores the values. They take effect on the next onViewCreated, so this must be called
     * before the sheet is shown.
     */
    fun setCurrentData(year: Int, month: Int, profileId: String) {
        mYear = year
        mMonth = month
        mProfileId = profileId
        Timber.d("setCurrentData: $year, $month, $profileId")
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnDeleteActivityListener(onDeleteActivityListener: OnDeleteActivityListener) {
        this.onDeleteActivityListener = onDeleteActivityListener
    }
}
