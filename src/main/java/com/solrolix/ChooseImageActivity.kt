/*
 * Lets the user pick images from device storage, grouped into folders, and can also take a photo
 * or crop a picked image. onCreate reads the launch options, builds a three-column grid, and
 * either runs FetchImageTask or first asks for storage permission. onPostExecute receives the
 * folders, keeps the same folder in view by its id, fills the grid, and keeps launching cloned
 * tasks while more pages remain. Taps change mSelectImages or open the detail, camera or crop
 * screens, whose results come back through onActivityResult. The final selection goes to the
 * callback from ChooseImageUitls.getsChooseImageCallback() just before finish.
 */
package com.solrolix

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.solrolix.entity.ImageFolder
import com.solrolix.entity.PhoneImageInfo
import com.solrolix.util.ChooseImageUitls
import com.common.RecycleViewOnItemClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.util.FileSizeUtil
import com.util.FileUtils
import com.util.ObjectUtils
import com.util.constant.FileConstants
import com.util.toast.ToastUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

/**
 * Receives the folder lists from FetchImageTask through ABasyncTask.Callback, handles clicks on
 * the title, counter, overlay and action button, and gets the results of EasyPermissions requests.
 */
class ChooseImageActivity : AppCompatActivity(), ABasyncTask.Callback<ArrayList<ImageFolder>>, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * The fetch task that is running now; cloneAndFetch replaces it with a clone for each further
     * page, and onTaskCancelled clears it.
     */
    private var mFetchImageTask: FetchImageTask? = null
    private var mTitleTv: TextView? = null
    private var mNumTv: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mFolderLay: FrameLayout? = null
    private var mFolderLv: ListView? = null
    private var mImageAdapter: ImageAdapter? = null
    private var mFloatingActionButton: FloatingActionButton? = null

    //当前选中的文件夹的索引
    private var mFolderSelectPosition = 0

    //文件夹列表
    private var mFolderList: List<ImageFolder> = ArrayList()

    //当前图片
    private val mImageInfos = ArrayList<PhoneImageInfo>()

    //已选中的图片
    private var mSelectImages = ArrayList<PhoneImageInfo>()

    //最多选择多少图片,默认最多选择5张
    private var mLimitSelectCount = 5
    /**
     * Read from the launch intent, with -1 as the default; only the value TYPE_CROP changes
     * behaviour here, and it forces single selection.
     */
    private var mType = 0
    /**
     * When the intent sets this, initIntent limits the selection to one image and starts the
     * camera at once.
     */
    private var mIsCamera = false
    /**
     * Target file given to the camera app as EXTRA_OUTPUT; onActivityResult reads it back only if
     * the file exists.
     */
    private var mCurrentPhotoFile: File? = null

    /**
     * 文件夹列表点击事件
     */
    private val folderItemCLickLis: AdapterView.OnItemClickListener
        /**
         * The getter builds a new listener on each read, but showFolderList attaches it only once.
         * A tap shows that folder's images in the grid, stores the same paths in ChooseImageUitls
         * for the detail screen, sets the title (empty for a blank name) and slides the list away.
         */
        private get() = AdapterView.OnItemClickListener { adapterView, view, position, id ->
            mFolderSelectPosition = position
            val folder = mFolderList[position]
            ChooseImageUitls.setImagePaths(folder.allImages)
            mImageAdapter!!.switchList(folder.allImages)
            mTitleTv!!.text = if (TextUtils.isEmpty(folder.name)) "" else folder.name
            hideFolderList()
        }

    /**
     * Size of the current selection; the list can hold at most mLimitSelectCount items through
     * addSelectedImage, but camera and crop results are added directly.
     */
    fun getSelectCount(): Int {
        return mSelectImages.size
    }

    /**
     * Reading this has a side effect: when the limit is reached it also shows a toast. With a
     * limit of 5 and 5 images picked, it warns and returns true; with 4 picked it returns false
     * silently.
     */
    private val isFullSeclect: Boolean
        private get() {
            if (mSelectImages.size >= mLimitSelectCount) {
                ToastUtils.show(getString(R.string.selected_image_warning, mLimitSelectCount))
                return true
            }
            return false
        }

    /**
     * Order matters: initIntent runs before the views are looked up and may already start the
     * camera. The grid starts with an empty list and is filled only when onPostExecute delivers
     * folders.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_image)
        initActionbar()
        initIntent()
        mRecyclerView = findViewById<View>(R.id.image_grid) as RecyclerView
        mFolderLay = findViewById(R.id.folder_layout)
        mFolderLv = findViewById(R.id.folder_list)
        mFloatingActionButton = findViewById(R.id.choose_image_fab)
        mRecyclerView!!.layoutManager = CrashCatchGridLayoutManager(this, 3)
        mRecyclerView!!.addItemDecoration(GridItemDecoration(3, 2, true))
        mImageAdapter = ImageAdapter(this, ArrayList(), mRecyclerView!!)
        mRecyclerView!!.adapter = mImageAdapter
        mFolderLay!!.setOnClickListener(this)
        mFloatingActionButton!!.setOnClickListener(this)
        mImageAdapter!!.setOnItemClickListener(object : RecycleViewOnItemClickListener<PhoneImageInfo> {
            override fun onItemClick(view: View, item: PhoneImageInfo, position: Int) {
                // Single selection outside crop mode: a real image is delivered to the callback at
                // once and the screen closes. The camera cell has no path, so it falls through to
                // the checks below.
                if (mLimitSelectCount == 1 && mType != TYPE_CROP) {
                    mSelectImages.clear()
                    if (item.path != null) {
                        mSelectImages.add(item)
                        if (ChooseImageUitls.getsChooseImageCallback() != null) {
                            ChooseImageUitls.getsChooseImageCallback()?.selectedImages(mSelectImages)
                        }
                        finish()
                        return
                    }
                }
                val duration = item.duration
                // A null path marks the camera cell; the photo is taken only while the limit still
                // leaves room.
                if (item.path == null) {
                    if (!isFullSeclect) {
                        //没有数据,表示是拍照
                        getImageFromCamera()
                    }
                } else if (mLimitSelectCount == 1 && duration <= 0) {
                    // In crop mode a tapped image goes straight to the cropper, and the pick is
                    // made only when the crop comes back.
                    if (mType == TYPE_CROP) {
                        startImageCorpIntent(Uri.fromFile(File(item.path)))
                    } else {
                        addSelectedImage(item)
                    }
                } else {
                    // Items with a positive duration are toggled in the selection straight away and
                    // never open the detail screen.
                    if (duration > 0) {
                        switchImageState(item)
                    } else {
                        // The current selection is shared through ChooseImageUitls before the
                        // detail screen opens. The result is read back under
                        // REQUEST_CODE_PHONT_DETAIL.
                        ChooseImageUitls.setSelectImagePaths(mSelectImages)
                        val intent = Intent(this@ChooseImageActivity, ChooseImageDetailActivity::class.java)
                        intent.putExtra(ImageBundleKeys.LITMIT_SELECT, mLimitSelectCount)
                        intent.putExtra(ImageBundleKeys.POSITION_SELECT, position)
                        startActivityForResult(intent, REQUEST_CODE_PHONT_DETAIL)
                    }
                }
            }
        })
        // Without storage access nothing is loaded here; onPermissionsGranted runs doTask once the
        // user agrees, and onPermissionsDenied closes the screen.
        if (!EasyPermissions.hasPermissions(this, *PERMISSIONS_STORAGE)) {
            EasyPermissions.requestPermissions(
                    PermissionRequest.Builder(this, REQUEST_EXTERNAL_STORAGE, *PERMISSIONS_STORAGE)
                            .setRationale(R.string.rationale_storage)
                            .setPositiveButtonText(R.string.choose_img_sure)
                            .setNegativeButtonText(R.string.choose_img_cancel)
                            .setTheme(R.style.dialog)
                            .build())
        } else {
            doTask()
        }
    }

    private fun initActionbar() {
        val backImg = findViewById<ImageView>(R.id.choose_image_title_back_btn)
        mTitleTv = findViewById(R.id.choose_image_title_tv)
        mNumTv = findViewById(R.id.choose_image_title_num_tv)
        // The back arrow closes the screen without calling the selection callback.
        backImg.setOnClickListener { finish() }
        // A tap on the title opens or closes the folder list, and a tap on the counter confirms
        // the selection; both go through onClick.
        mTitleTv!!.setOnClickListener(this)
        mNumTv!!.setOnClickListener(this)
    }

    private fun initIntent() {
        if (intent != null) {
            // The field default of 5 applies only when there is no intent; a missing extra gives
            // 9. Camera and crop mode then override it to 1.
            mLimitSelectCount = intent.getIntExtra(ImageBundleKeys.LITMIT_SELECT, 9)
            mType = intent.getIntExtra(ImageBundleKeys.CHOOSE_IMAGE_TYPE, -1)
            mIsCamera = intent.getBooleanExtra(ImageBundleKeys.CHOOSE_IMAGE_CAMERA, false)
        }
        if (mIsCamera) {
            mLimitSelectCount = 1
            getImageFromCamera()
        }
        if (mType == TYPE_CROP) {
            mLimitSelectCount = 1
        }
    }

    /**
     * Creates a new FetchImageTask with this activity as both context and callback; its result
     * arrives in onPostExecute.
     */
    private fun doTask() {
        FileConstants.hasRootPath()
        mFetchImageTask = FetchImageTask(this, this)
        mFetchImageTask!!.perform()
    }

    fun hasSelectedImage(phoneImageInfo: PhoneImageInfo): Boolean {
        return mSelectImages.contains(phoneImageInfo)
    }

    /**
     * Returns !contains, that is true when the item was not in the selection before the call. The
     * add still goes through the limit check, so a full selection only shows the toast. The label
     * is refreshed afterwards, and in single-select mode this may start the cropper or close the
     * screen.
     */
    fun switchImageState(phoneImageInfo: PhoneImageInfo): Boolean {
        val contains = hasSelectedImage(phoneImageInfo)
        if (contains) {
            mSelectImages.remove(phoneImageInfo)
        } else {
            addSelectedImage(phoneImageInfo)
        }
        changeSelectNumTxt(mSelectImages.size)
        return !contains
    }

    /**
     * With several allowed, the label shows the confirm text plus the count, such as 3 of 9, or
     * only the confirm text at 0. With one allowed, any change either starts the cropper on the
     * first selected image or delivers the selection and finishes.
     */
    private fun changeSelectNumTxt(selectNum: Int) {
        if (mLimitSelectCount == 1) {
            if (mType == TYPE_CROP) {
                if (selectNum > 0) {
                    mNumTv!!.text = getString(R.string.choose_img_sure) + getString(R.string.selected_image_num, selectNum, mLimitSelectCount)
                } else {
                    mNumTv!!.text = getString(R.string.choose_img_sure)
                }
                if (!ObjectUtils.isEmpty(mSelectImages)) {
                    val uri = Uri.fromFile(File(mSelectImages[0].path))
                    startImageCorpIntent(uri)
                }
            } else {
                if (ChooseImageUitls.getsChooseImageCallback() != null) {
                    ChooseImageUitls.getsChooseImageCallback()?.selectedImages(mSelectImages)
                }
                finish()
            }
        } else {
            if (selectNum > 0) {
                mNumTv!!.text = getString(R.string.choose_img_sure) + getString(R.string.selected_image_num, selectNum, mLimitSelectCount)
            } else {
                mNumTv!!.text = getString(R.string.choose_img_sure)
            }
        }
    }

    /**
     * 添加选中的图片信息，返回选择是否成功
     */
    @Synchronized
    private fun addSelectedImage(info: PhoneImageInfo): Boolean {
        if (!isFullSeclect) {
            mSelectImages.add(info)
            return true
        }
        return false
    }

    /**
     * The storage request also asks for CAMERA, so granting it usually means getImageFromCamera
     * can open the camera without asking again.
     */
    private val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    private val REQUEST_EXTERNAL_STORAGE = 1
    private val TAG = ChooseImageActivity::class.java.simpleName

    /**
     * 启动相机拍照
     */
    private fun getImageFromCamera() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            openCamera()
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), CAMERA_REQUESTCODE, Manifest.permission.CAMERA)
        }
    }

    /**
     * Above Android 10 the photo goes into the app's own pictures directory. On older versions it
     * goes into CAPTURE_PATH, but only if that directory exists or can be created. The name uses
     * the current time in milliseconds, so each shot gets a new file.
     */
    private fun openCamera() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            mCurrentPhotoFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_" + System.currentTimeMillis().toString() + ".jpg")
        } else if (FileUtils.createOrExistsDir(FileConstants.CAPTURE_PATH)) {
            mCurrentPhotoFile = File(FileConstants.CAMERA_TEMP_PATH + System.currentTimeMillis() + ".jpg")
        }
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Nothing starts if no camera app can handle the intent or no target file was set. The
        // FileProvider authority packageName + ".provider" must match a provider declared in the
        // manifest, or getUriForFile throws.
        if (cameraIntent.resolveActivity(packageManager) != null) {
            if (mCurrentPhotoFile != null) {
                val photoUri = FileProvider.getUriForFile(this, packageName + ".provider", mCurrentPhotoFile!!)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(cameraIntent, REQUEST_CODE_GET_IMG_CAMERA)
            }
        }
    }

    /**
     * Path of the cropped result, taken from the caller's "outputFile" extra each time a crop
     * starts. onActivityResult returns this path as the picked image.
     */
    private var mCropOutputFile: String? = null
    private fun startImageCorpIntent(uri: Uri) {
        // These three reads use the activity's launch intent; the local intent declared next hides
        // it for the rest of the method.
        val outputX = intent.getIntExtra("outputX", 320)
        val outputY = intent.getIntExtra("outputY", 320)
        mCropOutputFile = intent.getStringExtra("outputFile")
        val intent = Intent("com.android.camera.action.CROP")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.setDataAndType(uri, "image/*")
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true")
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", outputX)
        // The aspect ratio uses the same numbers as the output size, so the default of 320 by 320
        // gives a square crop frame.
        intent.putExtra("aspectY", outputY)
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX)
        intent.putExtra("outputY", outputY)
        intent.putExtra("outputFormat", "JPG")
        // saveCropImage later takes the returned "data" bitmap, if any, and writes it to
        // mCropOutputFile as JPEG at quality 90, replacing whatever the cropper wrote through
        // EXTRA_OUTPUT.
        intent.putExtra("return-data", true)
        intent.putExtra("scale", true)
        intent.putExtra("scaleUpIfNeeded", true)
        try {
            // If the caller passed no "outputFile", the !! throws. The catch only logs it, so no
            // cropper starts and the screen stays open.
            FileUtils.createOrExistsFile(mCropOutputFile!!)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(File(mCropOutputFile!!)))
            // TYPE_CROP serves both as the mode value and as the request code that
            // onActivityResult checks.
            startActivityForResult(intent, TYPE_CROP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPostExecute(imageFolders: ArrayList<ImageFolder>) {
        // The id of the folder shown before is kept before the list is replaced, because positions
        // can move between pages. For example, a folder with id 7.0 at position 2 that is now at
        // index 3 is found by id, and the position becomes 3.
        var lastFolderId = -1.0
        if (!ObjectUtils.isEmpty(mFolderList)) {
            if (mFolderSelectPosition < 0 || mFolderSelectPosition >= mFolderList.size) {
                lastFolderId = mFolderList[0].id
                mFolderSelectPosition = 0
            } else {
                lastFolderId = mFolderList[mFolderSelectPosition].id
            }
        }
        mFolderList = imageFolders
        if (!ObjectUtils.isEmpty(mFolderList)) {
            //异步在线程切换后，可能使用mFolderSelectPosition会出现偏差，需要对id稍加保护
            var folder: ImageFolder? = null
            // A stored id takes priority. With no previous list, the id is still -1 and the saved
            // position is used if it fits the new list.
            if (lastFolderId > -1) {
                folder = getTagerFolder(mFolderList, lastFolderId)
            } else if (mFolderSelectPosition > -1 && mFolderSelectPosition < mFolderList.size) {
                folder = mFolderList[mFolderSelectPosition]
            }
            if (folder == null && !ObjectUtils.isEmpty(mFolderList)) {
                mFolderSelectPosition = 0
                folder = mFolderList[0]
            }
            if (folder != null) {
                mTitleTv!!.text = if (TextUtils.isEmpty(folder.name)) "" else folder.name
                ChooseImageUitls.setImagePaths(folder.allImages)
                mImageAdapter!!.setImageList(folder.allImages)
            }
            if (mFolderAdapter != null) {
                mFolderAdapter!!.updata(mFolderList)
            }
        }
        // Exactly one folder ends the paging. Any other count, including zero, goes to
        // cloneAndFetch, which stops on its own once neither images nor videos report more.
        if (imageFolders.size != 1) {
            cloneAndFetch()
        }
    }

    private fun cloneAndFetch() {
        // Each clone multiplies its page index by 5, so a clone at index 2 moves to index 10
        // before it runs.
        if (mFetchImageTask!!.isImageHasMore || mFetchImageTask!!.isVideoHasMore) {
            try {
                mFetchImageTask = mFetchImageTask!!.clone()
                mFetchImageTask!!.setPageIndex(mFetchImageTask!!.pageIndex * 5)
                mFetchImageTask!!.perform()
            } catch (e: Exception) {
                try {
                    // If cloning or starting fails, a retry runs 500 ms later on the main thread.
                    // It reuses whatever task mFetchImageTask holds then, resets both "has more"
                    // flags, and asks for one page of Int.MAX_VALUE items from index 0.
                    Handler(Looper.getMainLooper()).postDelayed({
                        mFetchImageTask!!.setImageHasMore(true)
                        mFetchImageTask!!.setVideoHasMore(true)
                        mFetchImageTask!!.setPageSize(Int.MAX_VALUE)
                        mFetchImageTask!!.setPageIndex(0)
                        mFetchImageTask!!.perform()
                    }, 500)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }
    }

    /**
     * 通过文件夹id找到目标文件夹
     */
    private fun getTagerFolder(imageFolderList: List<ImageFolder>, lastFolderId: Double): ImageFolder {
        var folder: ImageFolder? = null
        for (index in imageFolderList.indices) {
            if (imageFolderList[index].id == lastFolderId) {
                folder = imageFolderList[index]
                mFolderSelectPosition = index
            }
        }
        if (folder == null) {
            mFolderSelectPosition = 0
            folder = imageFolderList[0]
        }
        return folder
    }

    /**
     * Only drops the task reference; the grid and folder list keep what they already show.
     */
    override fun onTaskCancelled() {
        mFetchImageTask = null
    }

    override fun onClick(v: View) {
        // A tap on the dimmed overlay around the folder list closes the list.
        if (v === mFolderLay) {
            hideFolderList()
        } else if (v === mFloatingActionButton) {
            // The action button and the counter behave the same way. In crop mode they crop the
            // first selected image and do nothing when nothing is selected. Otherwise they deliver
            // the selection, even when it is empty, and close.
            if (mType == TYPE_CROP) {
                if (!ObjectUtils.isEmpty(mSelectImages)) {
                    val uri = Uri.fromFile(File(mSelectImages[0].path))
                    startImageCorpIntent(uri)
                }
            } else {
                if (ChooseImageUitls.getsChooseImageCallback() != null) {
                    ChooseImageUitls.getsChooseImageCallback()?.selectedImages(mSelectImages)
                }
                finish()
            }
        } else if (v === mNumTv) {
            if (mType == TYPE_CROP) {
                if (!ObjectUtils.isEmpty(mSelectImages)) {
                    val uri = Uri.fromFile(File(mSelectImages[0].path))
                    startImageCorpIntent(uri)
                }
            } else {
                if (ChooseImageUitls.getsChooseImageCallback() != null) {
                    ChooseImageUitls.getsChooseImageCallback()?.selectedImages(mSelectImages)
                }
                finish()
            }
        } else {
            // Any other registered view, in practice the title, toggles the folder list. The list
            // is made visible before its slide-in animation starts.
            if (mFolderLay!!.visibility == View.VISIBLE) {
                hideFolderList()
            } else {
                mFolderLay!!.visibility = View.VISIBLE
                showFolderList()
            }
        }
    }

    /**
     * Created on the first showFolderList; until then onPostExecute has no adapter to update, and
     * the first creation uses the current mFolderList.
     */
    private var mFolderAdapter: FolderAdapter? = null

    /**
     * 显示文件夹列表
     */
    private fun showFolderList() {
        // The adapter and the click listener are attached only on the first opening; later
        // openings only replay the animation.
        if (mFolderAdapter == null) {
            mFolderAdapter = FolderAdapter(this, mFolderList)
            mFolderLv!!.adapter = mFolderAdapter
            mFolderLv!!.onItemClickListener = folderItemCLickLis
        }
        mFolderLv!!.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_up_in))
    }

    /**
     * 关闭文件夹列表
     */
    private fun hideFolderList() {
        // The overlay becomes GONE only when the slide-out ends, so the list stays visible while
        // it animates.
        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_up_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                mFolderLay!!.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })
        mFolderLv!!.startAnimation(animation)
    }

    /**
     * Adds each image from the detail screen that is not selected yet and keeps everything already
     * selected. Then it refreshes the label and the grid marks; in single-select mode the label
     * refresh can also close the screen or start a crop.
     */
    private fun initSelectImgInfoFromPhotoDetail(selectImgsPath: List<PhoneImageInfo>) {
        if (!ObjectUtils.isEmpty(selectImgsPath)) {
            for (info in selectImgsPath) {
                if (!mSelectImages.contains(info)) {
                    mSelectImages.add(info)
                }
            }
        }
        changeSelectNumTxt(mSelectImages.size)
        mImageAdapter!!.notifyDataSetChanged()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i(TAG, "onRequestPermissionsResult:$requestCode")
        // Forward results to EasyPermissions
        // EasyPermissions监听结果，积极回调回去
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        Log.d(TAG, "onPermissionsGranted:$requestCode:${perms.size}")
        // Code 1 comes from the storage request in onCreate and loads the images;
        // CAMERA_REQUESTCODE comes from getImageFromCamera and opens the camera.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            doTask()
        } else if (requestCode == CAMERA_REQUESTCODE) {
            openCamera()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        Log.d(TAG, "onPermissionsDenied:$requestCode:${perms.size}")
        // Without storage access the screen cannot load anything, so it closes. A refused camera
        // only shows a toast and leaves the picker open.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            ToastUtils.show(R.string.please_open_read_storage_permission)
            finish()
        } else if (requestCode == CAMERA_REQUESTCODE) {
            ToastUtils.show(R.string.please_open_camera_permission)
        }
    }

    /**
     * Writes the bitmap returned under "data" to mCropOutputFile as JPEG at quality 90. If that
     * file cannot be opened, the error is only logged.
     */
    private fun saveCropImage(picIntent: Intent?) {
        //从intent中获取数据并转换为bitmap对象
        val extras = picIntent?.extras
        if (extras != null) {
            // Without a bitmap the file the cropper wrote through EXTRA_OUTPUT is kept as it is.
            val mBitmap = extras.getParcelable<Bitmap>("data") ?: return
            try {
                val fos = FileOutputStream(mCropOutputFile)
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                try {
                    fos.flush()
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the selection and screen stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GET_IMG_CAMERA) {
                if (mCurrentPhotoFile != null && mCurrentPhotoFile!!.exists()) {
                    if (mType == TYPE_CROP) {
                        // In crop mode a photo is cropped first when FileSizeUtil reports more
                        // than 400 for it; otherwise it is passed on directly.
                        val size = FileSizeUtil.getFileOrFilesSize(mCurrentPhotoFile!!, 1)
                        if (size > 400) {
                            startImageCorpIntent(Uri.fromFile(mCurrentPhotoFile))
                        } else {
                            val info = PhoneImageInfo()
                            info.path = mCurrentPhotoFile!!.path
                            mSelectImages.add(info)
                            if (ChooseImageUitls.getsChooseImageCallback() != null) {
                                ChooseImageUitls.getsChooseImageCallback()?.selectedImages(mSelectImages)
                            }
                            finish()
                        }
                    } else {
                        val info = PhoneImageInfo()
                        info.path = mCurrentPhotoFile!!.path
                        mSelectImages.add(info)
                        if (ChooseImageUitls.getsChooseImageCallback() != null) {
                            ChooseImageUitls.getsChooseImageCallback()?.selectedImages(mSelectImages)
                        }
                        finish()
                    }
                }
            } else if (requestCode == REQUEST_CODE_CROP_DETAIL) {
                // REQUEST_CODE_CROP_DETAIL only sets RESULT_OK and closes the screen; the
                // selection callback is not called.
                setResult(Activity.RESULT_OK)
                finish()
            } else if (requestCode == TYPE_CROP) {
                // The returned bitmap is saved first, so the path handed on points at the final
                // file. The result path is the caller's output file, not the source image.
                saveCropImage(data)
                setResult(Activity.RESULT_OK)
                val info = PhoneImageInfo()
                info.path = mCropOutputFile
                mSelectImages.add(info)
                if (ChooseImageUitls.getsChooseImageCallback() != null) {
                    ChooseImageUitls.getsChooseImageCallback()?.selectedImages(mSelectImages)
                }
                finish()
            } else if (requestCode == REQUEST_CODE_PHONT_DETAIL) {
                // The !! requires ChooseImageUitls to still hold the selection list set before the
                // detail screen opened.
                initSelectImgInfoFromPhotoDetail(ChooseImageUitls.getSelectImagePaths()!!)
            }
        }
    }

    /**
     * Activity request codes and the crop mode value. CAMERA_REQUESTCODE is distinct from the
     * storage request code 1, so onPermissionsGranted can tell the two requests apart.
     */
    companion object {
        private const val REQUEST_CODE_GET_IMG_CAMERA = 17
        val REQUEST_CODE_PHONT_DETAIL = 18
        val REQUEST_CODE_CROP_DETAIL = 19
        val TYPE_CROP = 20
        private const val CAMERA_REQUESTCODE = 10010
        private const val STORAGE_REQUESTCODE = 10011
    }
}
