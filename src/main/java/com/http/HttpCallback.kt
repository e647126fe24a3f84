package com.http

import com.data.HttpResult

/**
 * Result of a coroutine request started by BaseViewModel.executeLaunch / executeAsync.
 */
abstract class HttpCallback<T> {

    /**
     * HTTP 200 with a body. The body's own code still tells whether the server accepted the
     * request (0 = success).
     */
    abstract fun succeed(result: HttpResult<T>)

    /**
     * Any other HTTP status (code = the status), or an exception (code -1). msg may be null.
     */
    abstract fun failed(code: Int, msg: String?, e: Throwable?)
}
