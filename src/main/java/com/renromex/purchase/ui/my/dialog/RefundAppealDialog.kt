/*
 * Collects a refund appeal reason and images, uploading each chosen image as soon as it is picked,
 * then hands the reason and the uploaded image records to AppealSubmitListener. Image picking goes
 * through MultiChooseImageProxy, whose callbacks add successful uploads to imageList and remove
 * entries when a photo is deleted. imageList is the state shared between those callbacks and the
 * submit button. The submit button refuses to submit until there is a non-blank reason and at
 * least one uploaded image.
 */
package com.renromex.purchase.ui.my.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solrolix.MultiChooseImageProxy
import com.solrolix.entity.PhoneImageInfo
import com.solrolix.util.MultipleChoiceClickLisenter
import com.nordatec.view.dialog.DialogUtil
import com.data.HttpResult
import com.http.HttpBaseObserver
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.renromex.purchase.http.FileService
import com.renladex.RetrofitManage
import com.util.ScreenUtils
import com.util.toast.ToastUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RefundAppealDialog(context: Context) : Dialog(context, R.style.dialog) {

    private lateinit var imageProxy: MultiChooseImageProxy
    /**
     * Holds only images the server accepted; each entry's sourcePath is set to its local file path
     * so that deletePhotoClick can find it.
     */
    val imageList = ArrayList<ServerImg>()

    var appealSubmitListener: AppealSubmitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_refund_appeal_view)

        imageProxy = MultiChooseImageProxy(context, findViewById<RecyclerView>(R.id.img_recycler), null, R.mipmap.icon_evaluate_add_img, object : MultipleChoiceClickLisenter {
            override fun selectedImages(imageInfos: MutableList<PhoneImageInfo>) {
                // Show a progress dialog for a fixed time while several images upload
                if (imageInfos.size > 2) {
                    DialogUtil.showProgressDialog(context)
                    // The progress dialog closes after 4000 ms whatever state the uploads are in;
                    // one or two images show no progress dialog at all.
                    findViewById<TextView>(R.id.title_tv).postDelayed({ DialogUtil.dismissProgressDialog() }, 4000)
                }
                for (info in imageInfos) {

                    // A null path becomes an empty path, which fails exists() and is skipped
                    // without sending a request.
                    val file = File(info.path ?: "")
                    if (file.exists()) {
                        val requestBuilder = MultipartBody.Builder().apply {
                            // Each image goes in its own multipart request, so three images start
                            // three independent requests that may finish in any order.
                            addFormDataPart("file", file.name, RequestBody.create("img/*".toMediaType(), file))
                            addFormDataPart("changeName", "true")
                        }

                        RetrofitManage.getService(FileService::class.java).postFileRx(requestBuilder.build())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpBaseObserver<HttpResult<ServerImg>>() {
                                    override fun succeed(t: HttpResult<ServerImg>) {
                                        if (t.code == 0) imageList.add(t.body.apply { sourcePath = info.path!! })
                                        else ToastUtils.show(t.message)
                                    }

                                    // A failed upload adds nothing, so that image is absent from
                                    // the submitted list. HttpBaseObserver has already shown
                                    // timeouts, refused connections and HTTP errors.
                                    override fun failed(e: Throwable) {
                                    }
                                })
                    }
                }
            }

            override fun deletePhotoClick(imagePath: String, position: Int) {
                // Uses the iterator's own remove so entries can be dropped while iterating; every
                // entry with the matching path is removed, duplicates included.
                with(imageList.iterator()) {
                    forEach {
                        if (it.sourcePath == imagePath)
                            remove()
                    }
                }
            }

        })
        imageProxy.canChooseNumber = 4

        setStyle()
        setLis()
    }

    private fun setLis() {
        findViewById<TextView>(R.id.cancel_btn).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.submit_btn).setOnClickListener {
            val cause = findViewById<EditText>(R.id.cause_et).text.toString().trim()
            when {
                cause.isBlank() -> ToastUtils.show(R.string.appeal_cause)
                imageList.isEmpty() -> ToastUtils.show(R.string.appeal_img)
                else -> {dismiss(); appealSubmitListener?.submit(cause, imageList) }
            }
        }
    }

    private fun setStyle() {
        val param = window!!.attributes
        param.width = ScreenUtils.getScreenWidth() - 100
        window!!.attributes = param
    }

    interface AppealSubmitListener {
        fun submit(cause: String, imgs: List<ServerImg>)
    }

}
