package com.http

import com.util.LogUtils
import com.util.toast.ToastUtils
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * Base observer that passes results to succeed and errors to failed.
 */
abstract class HttpBaseObserver<T> : Observer<T> {

    private var mDisposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        this.mDisposable = d
    }

    /**
     * Interface to get data
     *
     * @param response data
     */
    abstract fun succeed(response: T)

    /**
     * Interface to get data failed
     *
     * @param e exception reason
     */
    abstract fun failed(e: Throwable)
    override fun onNext(t: T) {
        succeed(t)
    }

    /**
     * Timeouts, refused connections and HttpException get a toast and are wrapped in
     * ServerException, whose code stays -1. Any other error reaches failed unchanged.
     */
    override fun onError(e: Throwable) {
        var errEx = e
        when (e) {
            // Timeouts and connection failures
            is SocketTimeoutException , is ConnectException -> {

                ToastUtils.show(R.string.time_out_exception)
                errEx = ServerException(e)
            }

            // HTTP errors
            is HttpException -> {
                ToastUtils.show(R.string.service_exception)
                errEx = ServerException(e)
            }

            else -> {
            }
        }

        // Print the request failure information
        LogUtils.e(errEx.message ?: "")
        // Callers receive the wrapper, so the original exception is its cause.
        failed(errEx)
    }

    /**
     * Releases the Disposable stored in onSubscribe.
     */
    override fun onComplete() {
        // Request complete, cancel subscription
        mDisposable!!.dispose()
    }
}
