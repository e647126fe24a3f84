package com.dorreria

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coroutine launchers of the ViewModels. Every job is started in the scope the implementation gives,
 * so it is cancelled together with its owner.
 */
interface ICoroutineEvent {

    /**
     * Scope that every job below is started in.
     */
    fun getLifecycleSupportedScope(): CoroutineScope

    /**
     * Starts the block on the main thread.
     */
    fun launchMain(block: suspend CoroutineScope.() -> Unit): Job =
        getLifecycleSupportedScope().launch(Dispatchers.Main, block = block)

    /**
     * Starts the block on the main thread; its value is read with await.
     */
    fun <T> asyncMain(block: suspend CoroutineScope.() -> T): Deferred<T> =
        getLifecycleSupportedScope().async(Dispatchers.Main, block = block)

    /**
     * Starts the block on the IO dispatcher (database and file work).
     */
    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job =
        getLifecycleSupportedScope().launch(Dispatchers.IO, block = block)

    /**
     * Runs the block on the IO dispatcher and returns its value to the calling coroutine.
     */
    suspend fun <T> withIO(block: suspend CoroutineScope.() -> T): T =
        withContext(Dispatchers.IO, block)
}
