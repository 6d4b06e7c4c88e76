/*
 * Shows an error dialog for subclasses, using generic string resources in place of any null title
 * or message, while RxFragment provides the Rx lifecycle binding.
 */
package com.dalbero.brush.base.ui.fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.dalbero.brush.base.R
import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * Default fragment handling base error modal, with rxLifecycle support
 */
open class BaseFragment : RxFragment() {
    protected fun showErrorDialog(title: String? = null, message: String? = null): MaterialDialog {
        // requireContext throws if the fragment is not attached; lifecycleOwner ties the dialog to
        // this fragment so it is dismissed when the fragment is destroyed.
        return MaterialDialog(requireContext()).lifecycleOwner(this).show {
            if (title != null) {
                title(text = title)
            } else {
                title(R.string.error_generic_title)
            }
            if (message != null) {
                message(text = message)
            } else {
                message(R.string.error_generic_message)
            }
            positiveButton(R.string.confirm)
        }
    }
}
