/*
 * Base ViewModel that runs Retrofit calls in coroutines and routes each outcome into an
 * HttpCallback. executeLaunch and executeAsync run the same flow through launchMain or asyncMain:
 * await the block, treat HTTP 200 as success, pass other statuses to failed, and map thrown
 * exceptions through reportException. isSucceed then checks the application-level code inside the
 * HttpResult body. The getRequestBody overloads build JSON request bodies for those calls.
 */
package com.dorreria

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.data.HttpResult
import com.google.gson.JsonSyntaxException
import com.http.HttpCallback
import com.util.toast.ToastUtils
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Response

/**
 * ViewModel基类
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application),
    ICoroutineEvent {

    /**
     * Supplies viewModelScope as the scope ICoroutineEvent asks for; that scope is cancelled when
     * the ViewModel is cleared.
     */
    override fun getLifecycleSupportedScope(): CoroutineScope = viewModelScope

    /**
     * 协程启动执行网络请求,用Launch
     * @param block 请求体方法
     * @param httpCallback 请求回调，处理成功和失败结果
     */
    fun <T> executeLaunch(
        block: suspend () -> Response<HttpResult<T>>,
        httpCallback: HttpCallback<T>
    ): Job {
        return launchMain {
            try {
                val response = block()
                // Only status 200 counts as success, so 201 or 204 goes to failed with that status
                // and message. A null body makes the !! throw, and the catch turns that into
                // failed(-1, null, e).
                if (response.code() == 200) {
                    httpCallback.succeed(response.body()!!)
                } else {
                    httpCallback.failed(
                        response.code(),
                        response.message(),
                        Exception("${response.errorBody()}")
                    )
                }
            } catch (e: Exception) {
                // Exceptions from block and from the callback's succeed both land here, so succeed
                // may be followed by failed.
                e.printStackTrace()
                reportException(e, httpCallback)
            }
        }
    }

    /**
     * 协程启动执行网络请求,用Async
     * @param block 请求体方法
     * @param httpCallback 请求回调，处理成功和失败结果
     */
    fun <T> executeAsync(
        block: suspend () -> Response<HttpResult<T>>,
        httpCallback: HttpCallback<T>
    ): Job {
        // Same request flow as executeLaunch; only the coroutine builder differs.
        return asyncMain {
            try {
                val response = block()
                if (response.code() == 200) {
                    httpCallback.succeed(response.body()!!)
                } else {
                    httpCallback.failed(
                        response.code(),
                        response.message(),
                        Exception("${response.errorBody()}")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                reportException(e, httpCallback)
            }
        }
    }

    internal fun <T> reportException(e: Exception, httpCallback: HttpCallback<T>) {
        // Every branch reports code -1, keeping local failures apart from real HTTP statuses.
        // SocketTimeoutException is itself an InterruptedIOException, so both get the network
        // message.
        when (e) {
            is UnknownHostException,
            is SocketTimeoutException,
            is InterruptedIOException -> {
                httpCallback.failed(-1, "网络异常，请检查您的网络。", e)
            }
            is JsonSyntaxException -> {
                httpCallback.failed(-1, "数据解析出错，请稍后再试", e)
            }
            else -> {
                httpCallback.failed(-1, null, e)
            }
        }
    }

    /**
     * 是否成功
     * @param isShowToast 是否显示toast
     * @return true成功 false失败
     */
    protected fun isSucceed(httpResult: HttpResult<*>, isShowToast: Boolean = true): Boolean {
        // Body code 0 means success, separate from the HTTP status: a 200 response with code 5
        // reaches succeed, but this returns false.
        val isSucceed = httpResult.code == 0
        if (!isSucceed && isShowToast) {
            ToastUtils.show(httpResult.message)
        }
        return isSucceed
    }

    /**
     * Receiver form of isSucceed without the toast; callers show the message themselves.
     */
    protected fun HttpResult<*>.isSucceed(): Boolean = isSucceed(this, false)

    /**
     * 显示toast提示消息
     */
    protected fun showToast(msg: String?) {
        // A null message shows no toast.
        msg?.let {
            ToastUtils.show(it)
        }
    }

    /**
     * 获取RequestBody
     * @return RequestBody
     */
    protected fun getRequestBody(map: Map<String, String>): RequestBody {
        // fastjson serializes the map as a flat JSON object, for example mapOf("id" to "7")
        // becomes {"id":"7"}.
        return RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(), JSON.toJSONString(
                map
            )
        )
    }

    /**
     * 获取RequestBody
     * @return RequestBody
     */
    protected fun getRequestBody(params: String): RequestBody {
        // The string is sent as-is without checking, so the caller must pass well-formed JSON.
        return RequestBody.create(
            "application/json;charset=utf-8".toMediaTypeOrNull(),
            params
        )
    }
}
