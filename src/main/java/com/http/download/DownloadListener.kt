package com.http.download

import java.io.File

/**
 * 文件下载监听器
 */
interface DownloadListener {

    fun onStartDownload()

    /**
     * Percent of the body read so far (0..100), from ProgressResponseBody. Not called when the
     * server gives no content length.
     */
    fun onProgress(progress: Int)

    fun onFinishDownload(file: File)

    fun onFail(errorInfo: String?)
}
