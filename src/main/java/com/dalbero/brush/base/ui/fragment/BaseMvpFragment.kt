package com.dalbero.brush.base.ui.fragment

import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.presenter.view.BaseView
import javax.inject.Inject

/**
 * A fragment with a presenter, injected by the feature component of its activity.
 */
abstract class BaseMvpFragment<T : BasePresenter<*>> : BaseFragment(), BaseView {

    @Inject
    lateinit var mPresenter: T

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onError(message: String?, errorCode: Int, e: Throwable?) {
        showErrorDialog(message = message)
    }
}
