/*
 * Uploads a batch of local images, one multipart request per file, and publishes the server image
 * records once every file in the batch has finished. uploadFiles resets the shared counter and
 * list, then starts uploadFile for each entry. uploadFile retries itself on failure and hands its
 * final result to addUploadPath, which posts the list when curIndex reaches imageSize.
 */
package com.renromex.purchase.common

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.solrolix.entity.PhoneImageInfo
import com.data.HttpResult
import com.http.HttpCallback
import com.renromex.database.image.ServerImg
import com.renromex.purchase.http.FileService
import com.renladex.RetrofitManage
import com.dorreria.BaseViewModel
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class UploadFileViewModel(application: Application) : BaseViewModel(application) {
    private val api = RetrofitManage.getService(FileService::class.java)

    val uploadFiles = MutableLiveData<List<ServerImg>>()
    private var imageSize = 0
    private var curIndex = 0
    private val uploadImages = mutableListOf<ServerImg>()
    /**
     * reUploadNum carries the attempt count across the recursive retries. A file gets at most nine
     * attempts: the ninth failure raises the count to 9, which is greater than 8, so it stops and
     * an empty ServerImg is recorded in its place.
     */
    private fun uploadFile(imageInfo: PhoneImageInfo, reUploadNum: Int = 0) {
        if (TextUtils.isEmpty(imageInfo.path)) return
        var reUploadCount = reUploadNum   //该文件已重传次数
        val file = File(imageInfo.path!!)
        if (file.exists()) {
            val builder = MultipartBody.Builder()
            builder.addFormDataPart("file", file.name, file.asRequestBody("img/*".toMediaType()))
            builder.addFormDataPart("changeName", "true")
            executeLaunch({ api.postFile(builder.build()) }, object : HttpCallback<ServerImg>() {
                override fun succeed(result: HttpResult<ServerImg>) {
                    // On a non-success result the increment is undone before retrying, so each
                    // file counts as finished only once, either when it succeeds or when it gives
                    // up.
                    curIndex++
                    if (isSucceed(result)) {
                        addUploadPath(result.body, imageInfo.path)    //如果上传成功
                    } else {
                        curIndex--
                        reUploadCount += 1
                        if (reUploadCount > 8) {  //如果最多重传8次,直接返回空的ServerImg,没有成功
                            curIndex++
                            addUploadPath(ServerImg(), imageInfo.path)
                        } else         //没有达到最大次数,就重传
                            uploadFile(imageInfo, reUploadCount)     //如果上传失败,就进行重传
                    }
                }

                override fun failed(code: Int, msg: String?, e: Throwable?) {
                    reUploadCount += 1
                    if (reUploadCount > 8) {      //如果最多重传8次,直接返回空的ServerImg,没有成功
                        curIndex++
                        addUploadPath(ServerImg(), imageInfo.path)
                    } else         //没有达到最大次数,就重传
                        uploadFile(imageInfo, reUploadCount)     //如果上传失败,就进行重传
                }
            })
        } else {
            // A path that is not an existing local file but starts with "http" is taken to be on
            // the server already. It is wrapped in a ServerImg and counted at once, without a
            // request.
            if (imageInfo.path!!.startsWith("http")) {
                curIndex++
                addUploadPath(ServerImg(imageInfo.path!!))
            }
        }
    }

    private fun addUploadPath(serverImg: ServerImg, oriPath: String? = "") {
        // Results are appended in the order the callbacks arrive, not the order of the input list.
        // With 3 images, the list is posted when the third result brings curIndex to 3.
        uploadImages.add(serverImg)
        if (curIndex == imageSize) uploadFiles.postValue(uploadImages)
    }

    //上传多个文件
    fun uploadFiles(imageInfos: List<PhoneImageInfo>?) {
        if (imageInfos?.isNotEmpty() == true) {
            // Reset per batch so completion is measured against this list's size and only its
            // own files are posted.
            curIndex = 0
            uploadImages.clear()
            imageSize = imageInfos.size
            imageInfos.forEach { uploadFile(it) }
        }
    }
}
