/*
 * Base AsyncTask that passes a finished result or a cancellation to the Callback given at
 * construction. cancelTask cancels with interruption only if the task has not already finished.
 */
package com.solrolix

import android.os.AsyncTask

/**
 * AsyncTask基类
 */
abstract class ABasyncTask<Params, Result> : AsyncTask<Params, Void, Result> {
    private var callback: Callback<Result>? = null

    constructor(callback: Callback<Result>) : super() {
        this.callback = callback
    }

    fun cancelTask() {
        if (status != Status.FINISHED) {
            cancel(true)
        }
    }

    override fun onPostExecute(result: Result) {
        super.onPostExecute(result)
        callback?.onPostExecute(result)
    }

    override fun onCancelled() {
        super.onCancelled()
        callback?.onTaskCancelled()
        // After a cancellation the callback is released, so getCallback returns null from then on.
        callback = null
    }

    interface Callback<T> {
        fun onPostExecute(t: T)
        fun onTaskCancelled()
    }

    fun getCallback(): Callback<Result>? {
        return callback
    }
}
