/*
 * Downloads a URL into a file and reports start, finish and failure to a DownloadListener, using
 * the same pipeline as APKDownloadManager and sharing its base URL constant. download builds a
 * fresh OkHttpClient with a DownloadInterceptor for the given listener, then builds a Retrofit on
 * it and subscribes to the streamed GET from DownloadService. The body's InputStream reaches
 * writeFile on an IO thread. writeFile is internal, so other code in the module can also copy a
 * stream to a path through it.
 */
package com.http.download

import com.http.fastjson.FastJsonConverterFactory
import com.util.FileUtils
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * APK文件文件下载器
 */
class DownloadManager private constructor() {

    companion object {
        private val TAG = "DownloadManager"
        fun instance() = Holder.sDownloadManager
    }

    /**
     * Kotlin objects are initialized on first access, so the manager is created the first time
     * instance() is called.
     */
    private object Holder {
        val sDownloadManager = DownloadManager()
    }

    private var mHttpClient: OkHttpClient? = null
    private var mRetrofit: Retrofit? = null
    /**
     * The listener of the most recent download; writeFile reports to the listener that its own
     * download was started with.
     */
    private var mListener: DownloadListener? = null

    /**
     * 开始下载
     * @param url string
     * @param filePath string
     * @param listener 文件下载监听器
     */
    fun download(url: String, filePath: String, listener: DownloadListener) {
        this.mListener = listener
        // The client must exist before initRetrofit reads mHttpClient with !!. Each download
        // builds its own, whose interceptor reports progress to this download's listener.
        initHttpClient(listener)
        // Fires before the request, on the thread that called download.
        listener.onStartDownload()
        mRetrofit = initRetrofit()
        mRetrofit!!.create(DownloadService::class.java)
            .download(url)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .map { responseBody -> responseBody.byteStream() }
            .observeOn(Schedulers.computation())
            .observeOn(Schedulers.io())
            .subscribe(object : Observer<InputStream> {
                override fun onSubscribe(d: Disposable) {
                }

                // The body is streamed (@Streaming on the service), so writeFile pulls bytes from
                // the network while it writes them.
                override fun onNext(inputStream: InputStream) {
                    writeFile(inputStream, filePath, listener)
                }

                // Covers request and mapping errors; the message may be null. writeFile reports
                // its own errors to the listener directly.
                override fun onError(e: Throwable) {
                    listener.onFail(e.message)
                }

                // Completion carries no result; writeFile has already called onFinishDownload.
                override fun onComplete() {

                }
            })
    }

    /**
     * 初始化retrofit
     */
    private fun initRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(APKDownloadManager.BASEURL)
            .client(mHttpClient!!)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(FastJsonConverterFactory.create())
            .build()
    }

    /**
     * 初始化OkHttpClient
     */
    private fun initHttpClient(listener: DownloadListener) {
        val interceptor = DownloadInterceptor(listener)
        // These timeouts apply per connect, read or write operation, so a slow but steady download
        // does not time out.
        mHttpClient =
            OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build()

    }

    /**
     * 将输入流写入本地文件
     * @param inputString 输入流
     * @param filePath 文件储存路径
     * @param listener 该次下载的监听器
     */
    internal fun writeFile(inputString: InputStream, filePath: String, listener: DownloadListener) {
        val file = File(filePath)
        FileUtils.createOrExistsFile(file)
        // FileNotFoundException is caught before IOException because it is the narrower type. Any
        // read or write failure in the loop lands in the second handler.
        try {
            // Opening without append overwrites the previous contents. A 3000-byte body read in
            // full buffers goes out as 1024, 1024 and 952 bytes before read returns -1.
            val fileOutputStream = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var length = 0
            while (length != -1) {
                length = inputString.read(buffer)
                // A read of 0 bytes writes nothing and the loop continues.
                if (length > 0) {
                    fileOutputStream.write(buffer, 0, length)
                }
            }
            inputString.close()
            fileOutputStream.close()
            listener.onFinishDownload(file)
        } catch (e: FileNotFoundException) {
            listener.onFail("FileNotFoundException")
        } catch (e: IOException) {
            listener.onFail("IOException")
        }
    }

}
