/*
 * Observer that ends a stream on a BaseView: completion or error hides the loading indicator, and
 * each error is sorted by type into onError or onDataIsNull. Subclasses override onNext to consume
 * values. HTTP and server errors go through reactHttpError, which keeps only selected status
 * codes.
 */
package com.dalbero.brush.base.rx

import com.dalbero.brush.base.R
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.presenter.view.BaseView
import com.dalbero.brush.base.rx.exception.DataNullException
import com.dalbero.brush.base.rx.exception.ServerException
import com.dalbero.brush.base.rx.exception.UserDeleteException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import timber.log.Timber

/**
 * V 回调的显示层
 */
open class BaseSubscriber<T>(val baseView: BaseView) : Observer<T> {
    /**
     * A stream ends with either onComplete or onError, so both of them hide the loading indicator.
     */
    override fun onComplete() {
        Timber.d("onComplete, hideLoading")
        baseView.hideLoading()
    }

    /**
     * The Disposable is not stored, so this observer cannot cancel its own subscription.
     */
    override fun onSubscribe(disposable: Disposable) {
    }


    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
        baseView.hideLoading()
        Timber.e("onError: " + e.toString() + "..." + e.cause + "..." + e.message)
        // For example, BaseException passes its server message, HttpException uses the raw error
        // body as the message, UserDeleteException becomes code 600 with no message, and any other
        // error reaches onError with code 0.
        when (e) {
            is BaseException -> baseView.onError(e.msg, e = e)
            is DataNullException -> baseView.onDataIsNull()
            is ServerException -> reactHttpError(e.errorCode, e.errorMessage, e)
            is HttpException ->
                reactHttpError(e.code(), e.response()?.errorBody()?.string(), e)
            is UserDeleteException -> baseView.onError(null, 600, e)
            else -> baseView.onError(null, e = e)
        }
    }

    /**
     * Only 400, 401, 403, 404 and 500 keep their code, with a localized fallback for a null
     * message; e.g. 502 becomes onError(null, 0).
     */
    private fun reactHttpError(code: Int, message: String?, e: Throwable) {
        when (code) {
            400 -> baseView.onError(message ?: BaseApplication.context.getString(R.string.bad_request_error_message), 400, e)
            401 -> baseView.onError(message ?: BaseApplication.context.getString(R.string.unauthorized_error_message), 401, e)
            403 -> baseView.onError(message ?: BaseApplication.context.getString(R.string.forbidden_error_message), 403, e)
            404 -> baseView.onError(message ?: BaseApplication.context.getString(R.string.not_found_error_message), 404, e)
            500 -> baseView.onError(message ?: BaseApplication.context.getString(R.string.internal_server_error_message), 500, e)
            else -> baseView.onError(null, e = e)
        }
    }
}
