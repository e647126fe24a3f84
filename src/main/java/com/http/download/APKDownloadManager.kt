/*
 * Downloads a file from a URL to a local path and reports start, finish and failure to a
 * DownloadListener. Each call to download first builds a new OkHttpClient whose
 * DownloadInterceptor holds that call's listener. It then builds a Retrofit on that client and
 * issues the streamed GET declared in DownloadService. The response's byte stream reaches
 * writeFile on an IO thread, and writeFile copies it to disk and reports the result itself. The
 * single instance keeps the latest client, Retrofit and listener in fields that every call
 * overwrites.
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
class APKDownloadManager private constructor() {

    companion object {
        private val TAG = "DownloadManager"
        const val BASEURL = "https://gateway.example/"
        fun instance() = Holder.sDownloadManager
    }

    /**
     * The nested companion is initialized only when instance() first reads it, so the manager is
     * created lazily, once.
     */
    private class Holder {
        companion object {
            val sDownloadManager = APKDownloadManager()
        }
    }

    /**
     * Built anew for each download, so that its interceptor reports to that download's listener.
     */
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
        // The client must exist before initRetrofit, which reads mHttpClient with !!. The
        // interceptor keeps the listener from this call.
        initHttpClient(listener)
        // Fires on the calling thread before any request is sent.
        listener.onStartDownload()
        mRetrofit = initRetrofit()
        mRetrofit!!.create(DownloadService::class.java)
            .download(url)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .map { responseBody -> responseBody.byteStream() }
            .observeOn(Schedulers.computation())
            .observeOn(Schedulers.io()).subscribe(object : Observer<InputStream> {
                override fun onSubscribe(d: Disposable) {
                }

                // Runs on an IO thread. The service method is marked @Streaming, so the body is
                // not buffered and writeFile reads from the network as it copies.
                override fun onNext(inputStream: InputStream) {
                    writeFile(inputStream, filePath, listener)
                }

                // Receives request and mapping failures; e.message may be null. Failures inside
                // writeFile are reported by writeFile and do not come here.
                override fun onError(e: Throwable) {
                    listener.onFail(e.message)
                }

                // Success is reported by writeFile through onFinishDownload, so nothing is done
                // here.
                override fun onComplete() {
                }

            })
    }

    /**
     * 初始化retrofit
     */
    private fun initRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(BASEURL)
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
        // OkHttp applies read and write timeouts to each socket operation, not to the whole
        // transfer. A long download fails only if the stream stalls for 20 seconds.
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
    private fun writeFile(inputString: InputStream, filePath: String, listener: DownloadListener) {
        val file = File(filePath)
        FileUtils.createOrExistsFile(file)
        // FileNotFoundException, a subclass of IOException, is caught first so it keeps its own
        // message. The broader IOException also covers read and write errors, and each is sent to
        // the listener as a fixed string.
        try {
            // Opening without append truncates any existing file at this path. For a 2500-byte
            // body whose reads fill the buffer, the writes are 1024, 1024 and 452 bytes, then read
            // returns -1 and the loop ends.
            val fileOutputStream = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var length = 0
            while (length != -1) {
                length = inputString.read(buffer)
                // read can return 0, so only positive counts are written.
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
