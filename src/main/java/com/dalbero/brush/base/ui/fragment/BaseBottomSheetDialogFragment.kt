package com.dalbero.brush.base.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.dalbero.brush.base.R
import com.dalbero.brush.base.widgets.ProgressLoading
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.disposables.CompositeDisposable

/**
 * Base bottom sheet dialog fragment.
 *
 * - Disposes its [CompositeDisposable] when destroyed.
 * - Makes the bottom sheet fill the screen height and uses the content's measured height as peek height.
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    protected val compositeDisposable = CompositeDisposable()

    protected lateinit var mLoadingDialog: ProgressLoading

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate so the dialog is built with this theme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Stretch the bottom sheet container to the full height
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.layoutParams?.height =
            ViewGroup.LayoutParams.MATCH_PARENT

        view!!.apply {
            // Posted so it runs after layout, since measuredHeight is still zero before the first
            // measure pass.
            post {
                // set applied peek height
                val behavior = ((this.parent as View).layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<*>
                behavior.peekHeight = measuredHeight

                setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Subclasses must call super here before using mLoadingDialog; reading it earlier throws
        // UninitializedPropertyAccessException.
        mLoadingDialog = ProgressLoading.create(requireContext())
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once disposed, anything later added to compositeDisposable is disposed at once.
        compositeDisposable.dispose()
    }
}
