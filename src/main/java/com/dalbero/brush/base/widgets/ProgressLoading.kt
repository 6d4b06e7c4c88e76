package com.dalbero.brush.base.widgets

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.airbnb.lottie.LottieAnimationView
import com.dalbero.brush.base.R

class ProgressLoading private constructor(context: Context, theme: Int) :
    Dialog(context, theme) {

    companion object {
        /**
         * Only the latest dialog is held here; every create() replaces it, and each dialog keeps
         * its own loadingView for showLoading and hideLoading.
         */
        private lateinit var mDialog: ProgressLoading
        fun create(context: Context): ProgressLoading {

            // dialog style
            mDialog = ProgressLoading(context, R.style.LightProgressDialog)

            // content view
            mDialog.setContentView(R.layout.progress_dialog)

            // The back key cancels the dialog, but touches outside it do not.
            mDialog.setCancelable(true)

            // close touch out-side
            mDialog.setCanceledOnTouchOutside(false)

            val lp = mDialog.window?.attributes
            lp?.gravity = Gravity.CENTER

            // Only a light 0.07 dim is applied behind the dialog.
            lp?.dimAmount = 0.07f
            // set mask effect
            mDialog.window?.attributes = lp

            mDialog.loadingView = mDialog.findViewById(R.id.iv_loading)
            return mDialog
        }
    }

    private lateinit var loadingView: LottieAnimationView


    fun showLoading() {
        this.show()
        if (!loadingView.isAnimating)
            loadingView.playAnimation()
    }

    fun hideLoading() {
        this.dismiss()
        if (loadingView.isAnimating)
            loadingView.pauseAnimation()
    }
}
