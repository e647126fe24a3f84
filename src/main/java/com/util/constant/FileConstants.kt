/*
 * Builds the app's file locations under a single root folder. Before Android 10 that folder is on
 * public external storage, and from Android 10 on it is the app's own external files directory.
 * ROOT_PATH is recomputed on each read, but the other paths are fixed when the object is first
 * used, so on Android 10+ Utils.app must already be set by then. hasRootPath creates the root
 * folder on demand.
 */
package com.util.constant

import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import com.util.Utils
import java.io.File

/**
 * 文件处理的常量
 */
object FileConstants {
    /**
     * An empty type gives one files directory per storage volume, and index 0 is the primary
     * volume. The !! throws if Utils.app is null.
     */
    val ROOT_PATH: String
        get() = when (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Android 10以下
            // 外部公有存储的根目录
            true -> "${Environment.getExternalStorageDirectory().path}/Purchase"
            // Android 10 或以上
            // 此应用专属存储的根目录
            else -> ContextCompat.getExternalFilesDirs(Utils.app!!, "")[0].path
        }
    // 录音文件的根目录
    val RECORDS_PATH: String = "$ROOT_PATH/Records/"

    // 拍照文件的根目录
    val CAPTURE_PATH: String = "$ROOT_PATH/Picture/"

    // 临时文件的根目录
    val TEMP_PATH: String = "$ROOT_PATH/.Temp/"

    // 下载文件的根目录
    val DOWNLOAD: String = "$ROOT_PATH/download/"

    // 微信二维码的保存文件
    val SAVE_QR_PATH: String = "$ROOT_PATH/wx_qr.png"

    // 用户头像的保存文件
    val USER_HEADER_PATH: String = "$ROOT_PATH/userhead.jpg"

    // 摄像头拍照文件的临时路径
    val CAMERA_TEMP_PATH: String = "$ROOT_PATH/camera_"

    //正面照
    val CARD_PROS_PATH: String = "$ROOT_PATH/card_f.png"

    //反面照
    val CARD_CONS_PATH: String = "$ROOT_PATH/card_b.png"

    //营业执照
    val LICENSE_PATH: String = "$ROOT_PATH/license.png"

    //签名文件路径
    val SIGN_PATH: String = "$ROOT_PATH/sign.jpg"

    // 判断是否存在根文件夹
    fun hasRootPath(): Boolean {
        val dir = File(ROOT_PATH)
        // Returns true if anything already exists at the path, even a plain file. Otherwise it
        // reports whether mkdirs actually left a directory there.
        if(dir.exists()) {
            return true
        } else {
            dir.mkdirs()
            return dir.isDirectory
        }
    }
}
