/*
 * Base presenter holding its view plus an injected Context and RxLifecycle provider for
 * subclasses; mView is lateinit and must be set before any call that reaches it.
 */
package com.dalbero.brush.base.presenter

import android.content.Context
import com.dalbero.brush.base.R
import com.dalbero.brush.base.presenter.view.BaseView
import com.dalbero.brush.base.utils.NetWorkUtils
import com.trello.rxlifecycle3.LifecycleProvider
import javax.inject.Inject

open class BasePresenter<T : BaseView> {

    @Inject lateinit var context: Context
    @Inject lateinit var lifecycleProvider: LifecycleProvider<*>

    lateinit var mView: T

    /**
     * When offline, reports the localized no-network message through the view and returns false.
     */
    fun checkNetWork(): Boolean {
        if (NetWorkUtils.isNetWorkAvailable()) {
            return true
        }
        mView.onError(context.getString(R.string.error_no_network_message))
        return false
    }
}
