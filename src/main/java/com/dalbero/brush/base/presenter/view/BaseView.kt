/*
 * View contract that presenters and subscribers call for loading, error and empty-data states.
 */
package com.dalbero.brush.base.presenter.view

interface BaseView {
    fun showLoading()
    fun hideLoading()
    fun onError(message: String?, errorCode: Int = 0, e: Throwable? = null)
    fun onDataIsNull() {}
}
