package com.util

import android.content.Context
import android.content.SharedPreferences
import com.util.constant.SpKeys

/**
 * The app's SharedPreferences. Values are written with commit(), so they are on disk before a
 * caller such as TestActivity ends the process.
 */
class SPUtils private constructor() {

    private val sp: SharedPreferences
        get() = Utils.getApp()!!.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /**
     * Returns "" when the key is missing.
     */
    fun getString(key: String): String? = sp.getString(key, "")

    fun getInt(key: String, defaultValue: Int = -1): Int = sp.getInt(key, defaultValue)

    /**
     * A null value removes the key, so a later getString returns "".
     */
    fun put(key: String, value: String?) {
        sp.edit().putString(key, value).commit()
    }

    fun put(key: String, value: Int) {
        sp.edit().putInt(key, value).commit()
    }

    fun remove(key: String) {
        sp.edit().remove(key).commit()
    }

    /**
     * The server address chosen in TestActivity, or the release address when none (or an empty
     * one) is stored.
     */
    fun getServerUrl(): String {
        val url = sp.getString(SpKeys.SERVER_URL, null)
        return if (url.isNullOrEmpty()) RELEASE_SERVER_URL else url
    }

    companion object {
        private const val SP_NAME = "purchase_sp"

        // 正式环境地址（与 TestActivity 的 release_rb 相同）
        private const val RELEASE_SERVER_URL = "https://api.example"

        private val sInstance = SPUtils()

        val instance: SPUtils
            @JvmName("instance") get() = sInstance

        fun getInstance(): SPUtils = sInstance
    }
}
