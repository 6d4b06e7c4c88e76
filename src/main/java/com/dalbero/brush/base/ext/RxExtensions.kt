/*
 * Subscribes the Observable on the IO scheduler, delivers items to the BaseSubscriber on the
 * Android main thread, and ends the stream through the lifecycle provider's binding.
 */
package com.dalbero.brush.base.ext

import com.dalbero.brush.base.rx.BaseSubscriber
import com.trello.rxlifecycle3.LifecycleProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.execute(subscriber:BaseSubscriber<T>,lifecycleProvider:LifecycleProvider<*> ) {
    this.observeOn(AndroidSchedulers.mainThread())
        .compose(lifecycleProvider.bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .subscribe(subscriber)
}
