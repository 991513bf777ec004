/*
 * Turns each reply envelope into either a success callback or an ApiException, and keeps the
 * subscription so the request can be cancelled.
 */
package com.jallelin.common.ccc.net

import app.core.ui.widget.dialog.LoadingDialog
import com.jallelin.common.ccc.net.exception.ApiException
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Shows the loading dialog while the request runs. A success envelope goes to onSuccess; a
 * server error code goes to the config's listener and to onError, as does a failed request
 * (code -1).
 */
class ResponseObserver<T : BaseBean<*>>(
    private val loadingDialog: LoadingDialog?,
    private val onError: ((ApiException) -> Unit)?,
    private val onSuccess: (T) -> Unit
) : Observer<T> {
    private var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        // onSubscribe runs on the caller's thread during subscribe, so the dialog appears before
        // the request starts.
        disposable = d
        loadingDialog?.show()
    }

    override fun onNext(t: T) {
        // A server error code also arrives here, not in onError. The dialog closes later, in
        // onComplete.
        if (t.isSuccess()) {
            onSuccess(t)
        } else {
            RetrofitClient.retrofitClientConfig?.serverExceptionListener?.onServerExc(t)
            onError?.invoke(ApiException(t.code, t.msg))
        }
    }

    override fun onError(e: Throwable) {
        // A failed request ends in onError and never reaches onComplete, so the dialog must be
        // dismissed here as well.
        loadingDialog?.dismiss()
        onError?.invoke(ApiException(-1, e.message))
    }

    override fun onComplete() {
        loadingDialog?.dismiss()
    }

    /**
     * Drops the request: no callback runs after this.
     */
    fun onDestroy() {
        disposable?.dispose()
        loadingDialog?.dismiss()
    }
}
