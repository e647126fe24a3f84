package com.util

import java.io.File
import java.io.IOException

/**
 * 文件与目录
 */
object FileUtils {
    /**
     * Creates the directory (and its parents) unless it exists. True when it is a directory
     * afterwards.
     */
    fun createOrExistsDir(dirPath: String?): Boolean {
        return if (dirPath.isNullOrBlank()) false else createOrExistsDir(File(dirPath))
    }

    fun createOrExistsFile(filePath: String?): Boolean {
        return if (filePath.isNullOrBlank()) false else createOrExistsFile(File(filePath))
    }

    /**
     * Creates the empty file and its parent directories unless the file exists. True when it is a
     * file afterwards.
     */
    fun createOrExistsFile(file: File?): Boolean {
        if (file == null) return false
        if (file.exists()) return file.isFile
        if (!createOrExistsDir(file.parentFile)) return false
        return try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    private fun createOrExistsDir(file: File?): Boolean {
        return file != null && if (file.exists()) file.isDirectory else file.mkdirs()
    }
}
