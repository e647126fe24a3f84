/*
 * Measures files and whole directory trees on disk and converts the byte count to B, KB, MB or GB.
 * The result is either a double rounded to two decimals in a requested unit or text with the unit
 * picked from the size. The public methods turn paths into File objects and choose getFileSizes
 * for directories, which recurses, or getFileSize for single files. The byte total then goes to
 * one of the two FormetFileSize overloads. Errors while measuring are logged and give a size of
 * zero.
 */
package com.util

import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object FileSizeUtil {
    private val TAG = FileSizeUtil::class.java.simpleName

    /**
     * These four values are the only sizeType codes that FormetFileSize(Long, Int) recognises.
     */
    val SIZETYPE_B = 1 //获取文件大小单位为B的double值
    val SIZETYPE_KB = 2 //获取文件大小单位为KB的double值
    val SIZETYPE_MB = 3 //获取文件大小单位为MB的double值
    val SIZETYPE_GB = 4 //获取文件大小单位为GB的double值

    /**
     * 获取指定的文件夹路径中的文件的总大小
     */
    fun getFilesSizeFromPaths(filePaths: List<String>?, sizeType: Int): Double {
        var blockSize: Double = 0.0
        if (filePaths != null) {
            for (path in filePaths) {
                // Each entry is rounded before it is added, so totals can drift: two 1000-byte
                // files in KB give 0.98 + 0.98 = 1.96 rather than 1.95.
                blockSize += getFileOrFilesSize(path, sizeType)
            }
        }
        return blockSize
    }

    /**
     * 获取指定的文件夹路径中的文件的总大小
     */
    public fun getFilesSizeFromFiles(files: List<File>?, sizeType: Int): Double {
        var blockSize: Double = 0.0
        if (files != null) {
            for (file in files) {
                // Entries are rounded one by one before summing, the same as in
                // getFilesSizeFromPaths.
                blockSize += getFileOrFilesSize(file, sizeType)
            }
        }
        return blockSize
    }

    /**
     * 获取指定的文件(文件夹)的大小(文件夹中的所有文件)
     */
    fun getFileOrFilesSize(filePath: String, sizeType: Int): Double {
        return getFileOrFilesSize(File(filePath),sizeType)
    }

    /**
     * 获取指定的文件(文件夹)的大小(文件夹中的所有文件)
     */
    fun getFileOrFilesSize(file: File, sizeType: Int): Double {
        var blockSize = 0L
        if (file.exists()) {
            // An exception anywhere in a directory walk discards the partial sum, so the result is
            // 0 rather than a partial total.
            try {
                blockSize = if (file.isDirectory) {
                    getFileSizes(file)
                } else {
                    getFileSize(file)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG,"获取文件大小失败!")
            }
        }
        return FormetFileSize(blockSize, sizeType)
    }

    /**
     * 获取指定文件的大小并自动选择单位
     */
    fun getAutoFileOrFilesSize(filePath: String): String {
        var blockSize :Long = 0
        val file: File = File(filePath)
        try {
            // There is no existence check here, so a missing path reaches getFileSize, which
            // creates it as an empty file and reports 0 bytes.
            blockSize = if (file.isDirectory) {
                getFileSizes(file)
            } else {
                getFileSize(file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG,"获取文件大小失败!")
        }
        return FormetFileSize(blockSize)
    }

    /**
     * 获取指定的文件大小，文件不存在时会创建该文件
     */
    private fun getFileSize(f: File): Long {
        var size: Long = 0
        if (f.exists()) {
            // The byte count is what available() reports on a freshly opened stream, and use
            // closes the stream afterwards.
            size = FileInputStream(f).use { fis -> fis.available().toLong() }
        } else {
            f.createNewFile()
            Log.e(TAG, "获取文件大小不存在!")
        }
        return size
    }

    /**
     * 获取指定文件夹的大小
     */
    private fun getFileSizes(f: File): Long {
        var size : Long = 0
        val flist: Array<File> = f.listFiles()
        // Only the contents of regular files are added, and every subdirectory level is walked by
        // recursion.
        for (k in flist.indices) {
            if (flist[k].isDirectory) {
                size = size + getFileSizes(flist[k])
            } else {
                size = size + getFileSize(flist[k])
            }
        }
        return size
    }

    /**
     * 转换文件大小
     */
    private fun FormetFileSize(fileS: Long): String {
        val df: DecimalFormat = DecimalFormat("#.00")
        var fileSizeString: String
        // Each branch divides by the unit of its range. For example, 1536 bytes is below 1048576
        // and gives 1536 / 1024 = 1.5, shown as "1.50KB", while 500 bytes gives "500.00B".
        if (fileS == 0L) {
            fileSizeString = "0B"
        } else if (fileS < 1024) {
            fileSizeString = df.format(fileS.toDouble()).toString() + "B"
        } else if (fileS < 1048576) {
            fileSizeString = df.format(fileS.toDouble() / 1024).toString() + "KB"
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(fileS.toDouble() / 1048576).toString() + "MB"
        } else {
            fileSizeString = df.format(fileS.toDouble() / 1073741824).toString() + "GB"
        }
        return fileSizeString
    }

    /**
     * 按指定单位转换文件大小，未知单位返回0
     */
    private fun FormetFileSize(fileS: Long, sizeType: Int): Double {
        // The value is rounded to two decimals through text and parsed back. For example, 1000
        // bytes in KB is 0.9765625, which becomes 0.98. The text takes a dot as decimal mark
        // whatever the device locale, so that toDouble reads it back.
        val df: DecimalFormat = DecimalFormat("#.00", DecimalFormatSymbols(Locale.ROOT))
        var fileSizeLong: Double = 0.0
        if (sizeType == SIZETYPE_B) {
            fileSizeLong = df.format(fileS.toDouble()).toDouble()
        } else if (sizeType == SIZETYPE_KB) {
            fileSizeLong = df.format(fileS.toDouble() / 1024).toDouble()
        } else if (sizeType == SIZETYPE_MB) {
            fileSizeLong = df.format(fileS.toDouble() / 1048576).toDouble()
        } else if (sizeType == SIZETYPE_GB) {
            fileSizeLong = df.format(fileS.toDouble() / 1073741824).toDouble()
        }
        return fileSizeLong
    }
}
