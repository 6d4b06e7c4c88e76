/*
 * RxJava mapper that turns a BaseResponse into a success flag, for calls whose payload is not
 * needed.
 */
package com.dalbero.brush.base.rx

import com.dalbero.brush.base.data.protocol.BaseResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class BaseFuncBoolean <T> : Function<BaseResponse<T>, Observable<Boolean>> {
    override fun apply(t: BaseResponse<T>): Observable<Boolean> {
        // Data is never read, so status 0 with null data still emits true.
        return when {
            t.status != 0 -> {
                Observable.error(BaseException(t.status, t.message))
            }
            else -> {
                Observable.just(true)
            }
        }
    }
}
