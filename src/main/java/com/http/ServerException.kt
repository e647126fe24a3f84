/*
 * Exception carrying an integer code that every constructor defaults to -1; HttpBaseObserver wraps
 * timeouts, connection failures and HTTP errors in it before calling failed.
 */
package com.http

/**
 * Server request exception
 */
class ServerException : Exception {

    var code: Int = -1

    constructor(code: Int = -1) {
        this.code = code
    }

    constructor(detailMessage: String, code: Int = -1) : super(detailMessage) {
        this.code = code
    }

    constructor(detailMessage: String, throwable: Throwable, code: Int = -1) : super(detailMessage, throwable) {
        this.code = code
    }
    constructor(throwable: Throwable, code: Int = -1) : super(throwable) {
        this.code = code
    }

}
