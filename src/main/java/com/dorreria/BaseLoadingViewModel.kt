/*
 * Wraps Retrofit calls returning Response<HttpResult<T>> in coroutines started through launchMain
 * or asyncMain, and routes each outcome to an HttpCallback. executeLaunch shows loadingEvent
 * before the call and dismisses it on both success and failure paths, while executeAsync routes
 * results the same way without any loading state. getLifecycleSupportedScope supplies
 * viewModelScope, tying these coroutines to this ViewModel's lifetime.
 */
package com.dorreria

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.data.HttpResult
import com.http.HttpCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class BaseLoadingViewModel<V : LoadingEvent>(application: Application, protected val loadingEvent: V?) : AndroidViewModel(application), ICoroutineEvent {

    /**
     * Runs the request on the main dispatcher and shows the loading state while it is in progress.
     */
    fun <T> executeLaunch(block: suspend () -> Response<HttpResult<T>>, httpCallback: HttpCallback<T>): Job =
            launchMain {
                try {
                    loadingEvent?.showLoading()
                    val response = block()
                    // Only HTTP 200 counts as success, so a 201 goes to failed. The body is
                    // asserted non-null, so a 200 with an empty body throws and reaches the catch
                    // with code -1.
                    if (response.code() == 200) {
                        httpCallback.succeed(response.body()!!)
                    } else {
                        httpCallback.failed(response.code(), response.message(), Exception("${response.errorBody()}"))
                    }
                    // If succeed or failed throws, this line is skipped and the catch dismisses
                    // instead.
                    loadingEvent?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                    loadingEvent?.dismiss()
                    // Unreachable host and timeout get a fixed user-facing message, and other
                    // exceptions pass a null message. Both use -1 as the code.
                    if (e is UnknownHostException || e is SocketTimeoutException) {
                        httpCallback.failed(-1, "网络异常，请检查您的网络。", e)
                    } else {
                        httpCallback.failed(-1, null, e)
                    }
                }
            }


    /**
     * Runs the request asynchronously on the main dispatcher without showing the loading state.
     */
    fun <T> executeAsync(block: suspend () -> Response<HttpResult<T>>, httpCallback: HttpCallback<T>): Job =
            asyncMain<Unit> {
                try {
                    val response = block()
                    if (response.code() == 200) {
                        httpCallback.succeed(response.body()!!)
                    } else {
                        httpCallback.failed(response.code(), response.message(), Exception("${response.errorBody()}"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is UnknownHostException || e is SocketTimeoutException) {
                        httpCallback.failed(-1, "网络异常，请检查您的网络。", e)
                    } else {
                        httpCallback.failed(-1, null, e)
                    }
                }
            }


    protected fun isSucceed(httpResult: HttpResult<*>): Boolean {
        // A body code of 0 means success at the application level, separate from the HTTP status
        // checked above.
        return httpResult.code == 0
    }

    override fun getLifecycleSupportedScope(): CoroutineScope = viewModelScope
}
