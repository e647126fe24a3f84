package com.util

import android.content.CursorLoader
import android.database.Cursor
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import java.io.File

class UriUtils private constructor() {
    init {
        throw UnsupportedOperationException("u can't instantiate me...")
    }

    companion object {
        /**
         * File to uri.
         *
         * Return the uri of file.
         *
         * @param file The file.
         * @return the uri of file
         */
        fun file2Uri(file: File?): Uri? {
            if (file == null) {
                return null
            }
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val authority: String = "${Utils.getApp()!!.packageName}.utilcode.provider"
                FileProvider.getUriForFile(Utils.getApp()!!, authority, file)
            } else {
                Uri.fromFile(file)
            }
        }

        /**
         * Uri to file.
         *
         * @param uri        The uri.
         * @param columnName The name of the target column.
         * @return file
         */
        fun uri2File(uri: Uri?, columnName: String): File? {
            if (uri == null) {
                return null
            }
            val cl = CursorLoader(Utils.getApp())
            cl.uri = uri
            cl.projection = arrayOf(columnName)
            // The query runs synchronously on the calling thread; no cursor gives null.
            val cursor: Cursor = cl.loadInBackground() ?: return null
            // Throws IllegalArgumentException when the provider has no such column.
            val column_index: Int = cursor.getColumnIndexOrThrow(columnName)
            // No row gives null.
            if (!cursor.moveToFirst()) return null
            // The first row's value in that column is taken as the file path.
            return File(cursor.getString(column_index))
        }
    }
}
