/*
 * Shows one goods item in an evaluation form, with a remark field and an image picker, and gathers
 * the result into an EvaluateUploadBean. The constructor inflates the layout and hooks up the
 * remark counter. It then builds the image proxy, whose callbacks upload each picked file. Each
 * ServerImg the server returns goes into imageList, tagged with its local path so a later delete
 * can find it. setGoods fills the header and stores goodsId, and getUploadBean reads goodsId, the
 * trimmed remark and imageList together.
 */
package com.renromex.purchase.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solrolix.MultiChooseImageProxy
import com.solrolix.entity.PhoneImageInfo
import com.solrolix.util.MultipleChoiceClickLisenter
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.bean.EvaluateUploadBean
import com.renromex.database.bean.Goods
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.renromex.purchase.http.FileService
import com.renladex.RetrofitManage
import com.util.glide.ImageLoadCouplingUtil

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import com.data.HttpResult
import com.http.HttpBaseObserver
import com.util.toast.ToastUtils

class EvaluatePublishGoodsView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Set only by setGoods; it stays 0 until then, and getUploadBean copies it as is.
     */
    var goodsId = 0
        private set
    private var imageProxy: MultiChooseImageProxy
    private var view: View
    /**
     * Filled by upload responses as they arrive, so its order follows the order of responses, not
     * the order images were picked; each entry's sourcePath links it back to its local file.
     */
    val imageList = mutableListOf<ServerImg>()


    init {
        // view must be assigned first, because initLis and the image proxy both look up children
        // through it.
        view = initView(context)
        initLis()
        imageProxy = MultiChooseImageProxy(context, view.findViewById<RecyclerView>(R.id.img_recycler), null, R.mipmap.icon_evaluate_add_img, object : MultipleChoiceClickLisenter {
            override fun selectedImages(imageInfos: MutableList<PhoneImageInfo>) {
                // With three or more images a progress dialog is shown and closed by a 5-second
                // timer; closing it does not depend on the uploads finishing.
                if (imageInfos.size > 2) {
                    DialogUtil.showProgressDialog(context)
                    postDelayed({
                        DialogUtil.dismissProgressDialog()
                    }, 5000)
                }
                // Upload every chosen image; the server's result is kept for the evaluation
                imageInfos.forEach {
                    // A null path becomes an empty path, which fails exists(), so that image is
                    // skipped.
                    val file = File(it.path ?: "")
                    if (file.exists()) {
                        val builder = MultipartBody.Builder()
                        builder.addFormDataPart("file",
                                file.name,
                                file.asRequestBody("img/*".toMediaType()))
                        builder.addFormDataPart("changeName", "true")
                        RetrofitManage.getService(FileService::class.java)
                                .postFileRx(builder.build())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpBaseObserver<HttpResult<ServerImg>>() {
                                    override fun succeed(t: HttpResult<ServerImg>) {
                                        if (t.code == 0) {
                                            // Here it is the picked PhoneImageInfo from forEach,
                                            // not the response; its path is stored so
                                            // deletePhotoClick can match the entry later.
                                            t.body.sourcePath = it.path!!
                                            imageList.add(t.body)
                                        } else ToastUtils.show(t.message)
                                    }

                                    // HttpBaseObserver has already shown timeouts, refused
                                    // connections and HTTP errors.
                                    override fun failed(e: Throwable) {
                                    }
                                })
                    }
                }
            }

            // Removes every uploaded entry whose sourcePath equals the deleted path, going through
            // the iterator so removal during the walk is allowed; position is not used.
            override fun deletePhotoClick(imagePath: String, position: Int) {
                imageList.iterator().let {
                    while (it.hasNext()) {
                        val serverImg = it.next()
                        if (serverImg.sourcePath == imagePath) {
                            it.remove()
                        }
                    }
                }
            }

        })
        imageProxy.canChooseNumber = 6
    }

    private fun initView(context: Context): View {
        // Inflating with this as root attaches the layout and returns this view itself, so view
        // and the FrameLayout are the same object.
        val view = LayoutInflater.from(context).inflate(R.layout.view_evaluate_publish_item, this)
        // Four columns; the two decorations add their drawables as spacing in both the horizontal
        // and vertical direction.
        view.findViewById<RecyclerView>(R.id.img_recycler).layoutManager = GridLayoutManager(context, 4)
        val horizontaldivider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        horizontaldivider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_trans_h_5dp)!!)

        val verticaldivider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        verticaldivider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_trans_v_5dp)!!)

        view.findViewById<RecyclerView>(R.id.img_recycler).addItemDecoration(horizontaldivider)
        view.findViewById<RecyclerView>(R.id.img_recycler).addItemDecoration(verticaldivider)
        return view
    }

    private fun initLis() {
        view.findViewById<EditText>(R.id.remark_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Blank text, including text of only spaces, shows 0; otherwise the raw length is
                // shown with spaces counted, so "ab " shows 3/200 even though getRemark trims it
                // to 2 characters.
                if (s.isNullOrBlank()) {
                    findViewById<TextView>(R.id.remark_num_tv).text = "0/200"
                } else {
                    findViewById<TextView>(R.id.remark_num_tv).text = "${s.length}/200"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * The header uses the first server image when that list is non-empty, and the default picture
     * otherwise.
     */
    fun setGoods(goods: Goods) {
        goodsId = goods.goodsId
        if (!goods.getServerImg().isNullOrEmpty()) {
            ImageLoadCouplingUtil.getInstance().loadRoundImage(goods.getServerImg()!![0].pictureAddress, view.findViewById<ImageView>(R.id.iv))
        } else {
            ImageLoadCouplingUtil.getInstance().loadRoundImage(R.mipmap.default_picture_bg, view.findViewById<ImageView>(R.id.iv))
        }
        view.findViewById<TextView>(R.id.company_tv).text = goods.shopName
        view.findViewById<TextView>(R.id.name_tv).text = goods.goodsName
    }

    fun getRemark() = view.findViewById<EditText>(R.id.remark_et).text.toString().trim()

    /**
     * Holds only uploads that have already succeeded; images still uploading when this runs are
     * missing from iconPath.
     */
    fun getUploadBean(): EvaluateUploadBean {
        val uploadBean = EvaluateUploadBean()
        uploadBean.goodsId = goodsId
        uploadBean.content = getRemark()
        uploadBean.iconPath = imageList
        return uploadBean
    }
}
