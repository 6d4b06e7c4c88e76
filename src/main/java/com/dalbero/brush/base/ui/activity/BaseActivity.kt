/*
 * A base activity that applies the white theme, creates a loading dialog and registers itself with
 * AppManager on create, then unregisters on destroy. It gives subclasses a permission helper and
 * an error dialog that falls back to generic strings.
 */
package com.dalbero.brush.base.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.dalbero.brush.base.R
import com.dalbero.brush.base.common.AppManager
import com.dalbero.brush.base.widgets.ProgressLoading
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

@SuppressLint("Registered")
open class BaseActivity : RxAppCompatActivity() {

    protected lateinit var mLoadingDialog: ProgressLoading
    private lateinit var mRxPermissions: RxPermissions

    protected fun getRxPermission(): RxPermissions {
        // Each call builds a new RxPermissions and replaces the stored one.
        mRxPermissions = RxPermissions(this)
        return mRxPermissions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so the window is built with it.
        setTheme(R.style.AppTheme_White)
        super.onCreate(savedInstanceState)
        // Assigned only here, so using mLoadingDialog before onCreate throws.
        mLoadingDialog = ProgressLoading.create(this)
        AppManager.getInstance().addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.getInstance().finishActivity(this)
    }

    protected fun showErrorDialog(title: String? = null, message: String? = null): MaterialDialog {
        return MaterialDialog(this)
            .lifecycleOwner(this).apply {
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
                positiveButton(R.string.ok)
                show()
            }
    }
}
