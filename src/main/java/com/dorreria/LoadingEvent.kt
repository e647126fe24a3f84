package com.dorreria

/**
 * Loading state shown by BaseLoadingViewModel while a request runs (LoadingView implements it).
 */
interface LoadingEvent {

    fun showLoading()

    fun dismiss()
}
