package com.dalbero.brush.base.ui.activity

import android.os.Bundle
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.injection.component.ActivityComponent
import com.dalbero.brush.base.injection.component.DaggerActivityComponent
import com.dalbero.brush.base.injection.module.ActivityModule
import com.dalbero.brush.base.injection.module.LifecycleProviderModule
import com.dalbero.brush.base.presenter.BasePresenter
import com.dalbero.brush.base.presenter.view.BaseView
import javax.inject.Inject

/**
 * An activity with a presenter: builds its ActivityComponent, then lets the subclass inject the
 * presenter through its own feature component in injectComponent().
 */
abstract class BaseMvpActivity<T : BasePresenter<*>> : BaseActivity(), BaseView {

    @Inject
    lateinit var mPresenter: T

    lateinit var mActivityComponent: ActivityComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivityInjection()
        injectComponent()
    }

    abstract fun injectComponent()

    private fun initActivityInjection() {
        mActivityComponent = DaggerActivityComponent.builder()
            .appComponent((application as BaseApplication).appComponent)
            .activityModule(ActivityModule(this))
            .lifecycleProviderModule(LifecycleProviderModule(this))
            .build()
    }

    override fun showLoading() {
        mLoadingDialog.showLoading()
    }

    override fun hideLoading() {
        mLoadingDialog.hideLoading()
    }

    override fun onError(message: String?, errorCode: Int, e: Throwable?) {
        showErrorDialog(message = message)
    }
}
