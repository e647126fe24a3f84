/*
 * Wraps a response body so that reading it reports progress. The source handed to callers forwards
 * each read to the original source, adds up the bytes read, and tells the listener the percentage.
 */
package com.http.download

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * 带下载进度的ResponseBody: reports to the listener how much of the body has been read.
 */
class ProgressResponseBody(
    private val responseBody: ResponseBody,
    private val downloadListener: DownloadListener
) : ResponseBody() {

    /**
     * Lazy, so every call to source returns the same wrapper and all reads add to one counter.
     */
    private val bufferedSource: BufferedSource by lazy {
        object : ForwardingSource(responseBody.source()) {
            private var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // read returns -1 at the end of the body.
                if (bytesRead != -1L) {
                    totalBytesRead += bytesRead
                }
                val length = contentLength()
                if (length > 0) {
                    // Example: 250 of 1,000 bytes gives 250 * 100 / 1000 = 25. Multiplying first,
                    // in Long, keeps integer division from rounding small fractions down to 0.
                    downloadListener.onProgress((totalBytesRead * 100 / length).toInt())
                }
                return bytesRead
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = bufferedSource
}
