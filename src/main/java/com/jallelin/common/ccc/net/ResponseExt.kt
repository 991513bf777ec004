/*
 * Subscribes a request with a ResponseObserver and returns that observer, so the caller can cancel
 * the request through onDestroy.
 */
package com.jallelin.common.ccc.net

import android.app.Activity
import android.content.Context
import app.core.ui.widget.dialog.LoadingDialog
import com.jallelin.common.ccc.net.exception.ApiException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Runs the request on an io thread and hands the answer to the main thread. The loading dialog
 * shows only while showLoading is true. Nothing is delivered to an activity already destroyed.
 */
fun <T : BaseBean<*>> Observable<T>.onCallback(
    context: Context?,
    loadingDialog: LoadingDialog? = null,
    showLoading: Boolean = true,
    onError: ((ApiException) -> Unit)? = null,
    onSuccess: (T) -> Unit = {}
): ResponseObserver<T> {
    // When showLoading is false, no dialog is passed on, so none is shown or dismissed even if one
    // is given.
    val observer = ResponseObserver<T>(if (showLoading) loadingDialog else null, onError) {
        // A null or non-activity context always gets the result. Only an activity that reports
        // itself destroyed blocks onSuccess, and onError still runs in that case.
        if ((context as? Activity)?.isDestroyed != true) onSuccess(it)
    }
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    return observer
}
