/*
 * RxJava mapper that unwraps a BaseResponse into its data and turns failed or empty responses into
 * error signals, which BaseSubscriber later sorts by type.
 */
package com.dalbero.brush.base.rx

import com.dalbero.brush.base.data.protocol.BaseResponse
import com.dalbero.brush.base.rx.exception.DataNullException
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Func 实体数据类
 */
class BaseFunc<T> : Function<BaseResponse<T>, Observable<T>> {
    override fun apply(t: BaseResponse<T>): Observable<T> {
        return when {
            // Status is checked first: status 3 yields BaseException even when data is present,
            // while status 0 with null data yields DataNullException.
            t.status != 0 -> {
                Observable.error(BaseException(t.status, t.message))
            }
            t.data == null -> {
                Observable.error(DataNullException())
            }
            else -> {
                Observable.just(t.data)
            }
        }
    }


}
