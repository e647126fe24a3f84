/*
 * Uploads a local file to Qiniu cloud storage in two stages. upload asks the server for an upload
 * token tied to a random UUID-based key, then postFile passes the file, key and token to a Qiniu
 * UploadManager. The caller's UpCompletionHandler gets Qiniu's result, or complete(null, null,
 * null) when the token request fails or returns a nonzero code. Null arguments return without any
 * callback, and the server's domain is saved in SPUtils under "qiniu_domain" before the upload
 * begins.
 */
package com.renromex.purchase.http

import android.annotation.SuppressLint
import android.content.Context

import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.FileRecorder
import com.qiniu.android.storage.KeyGenerator
import com.qiniu.android.storage.Recorder
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.renladex.RetrofitManage
import com.util.LogUtils
import com.util.SPUtils
import com.alibaba.fastjson.JSON
import com.data.HttpResult
import com.http.HttpBaseObserver

import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.util.UUID

import okhttp3.FormBody

object QiniuUtils {

    /**
     * 七牛云上传文件
     *
     * context  上下文
     * file 上传的文件
     * handler 回调接口
     */
    @SuppressLint("CheckResult")
    fun upload(context: Context?, file: File?, handler: UpCompletionHandler?) {
        // With any null argument the method returns without calling handler, so a caller waiting
        // on the callback never hears back.
        if (context == null || file == null || handler == null) {
            return
        }

        // 获取上传token
        val dotIndex = file.name.lastIndexOf(".")
        // Only the last extension is kept: "photo.tar.gz" gives "<uuid>.gz", and a name with no
        // dot gives the bare UUID.
        val key = UUID.randomUUID().toString() + (if (dotIndex >= 0) file.name.substring(dotIndex) else "")
        val builder = FormBody.Builder()
        builder.add("fileName", key)
        // Both subscribing and observing are on the io scheduler, so succeed and failed, and the
        // null completions they send, run on a background thread.
        RetrofitManage.getService(FileService::class.java)
            .getFileTokenRx(builder.build())
            .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
            .subscribe(object : HttpBaseObserver<HttpResult<String?>>() {
                override fun succeed(t: HttpResult<String?>) {
                    if (t.code == 0) {
                        // The body is a JSON string whose "bucket" field is itself a JSON string,
                        // so it is parsed a second time to reach serverUrl.
                        val json = JSON.parseObject(t.body)
                        val uptoken = json.getString("uptoken")
                        val bucket = json.getString("bucket")
                        val serverUrl = JSON.parseObject(bucket).getString("serverUrl")
                        // The domain is stored before the upload starts, so it stays saved even if
                        // the upload then fails.
                        SPUtils.getInstance().put("qiniu_domain", serverUrl)
                        //上传七牛
                        postFile(context, file, key, uptoken, handler)
                    } else {
                        LogUtils.d("文件上传失败：${t.message}")
                        // 回调通知值为空
                        handler.complete(null, null, null)
                    }
                }

                override fun failed(e: Throwable) {
                    LogUtils.d("文件上传失败：${e.message}")
                    // 回调通知值为空
                    handler.complete(null, null, null)
                }
            })
    }

    private fun postFile(
        context: Context,
        file: File,
        key: String?,
        token: String?,
        handler: UpCompletionHandler
    ) {
        val dirPath = context.filesDir.path
        var recorder: Recorder? = null
        try {
            recorder = FileRecorder(dirPath)
        } catch (e: Exception) {
            LogUtils.d("文件上传失败：${e.message}")
            // 回调通知值为空
            handler.complete(null, null, null)
        }
        // Names the resume record for file uploads as key, "_._" and the reversed absolute path:
        // key "a.jpg" with path "/x/y.jpg" gives "a.jpg_._gpj.y/x/", so the same key on different
        // files gets separate records.
        val keyGenerator: KeyGenerator = object : KeyGenerator {
            override fun gen(key: String, file: File): String? {
                val sb = StringBuffer(file.absolutePath)
                val reversedPath = sb.reverse().toString()
                return "${key}_._$reversedPath"
            }

            // Uploads identified by a source id use the key alone as the record name.
            override fun gen(key: String, sourceId: String): String? {
                return key
            }
        }

        // Uploads go in 512 KiB chunks, and progress records are kept in the app's internal files
        // directory.
        val config = Configuration.Builder()
            .chunkSize(512 * 1024)
            .recorder(recorder, keyGenerator)
            .build()

        val uploadManager = UploadManager(config)
        // The handler passed in here receives Qiniu's completion for the file upload.
        uploadManager.put(file, key, token, handler, null)
    }
}
