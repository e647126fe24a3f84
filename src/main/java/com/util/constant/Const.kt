/*
 * Defines the language codes and the current language, which is read from saved settings only
 * once.
 */
package com.util.constant

import android.text.TextUtils
import com.util.SPUtils

//常量
object Const {
    /**
     * 语言环境
     */
    val LANG_ZH_CN = "zh_cn"
    val LANG_ZH_TW = "zh_tw"
    val LANG_EN = "en_us"

    /**
     * A null or empty saved value picks LANG_ZH_CN. Later changes to the setting don't update
     * LANG.
     */
    var LANG = when (TextUtils.isEmpty(SPUtils.getInstance().getString(SpKeys.LANGUAGE))) {
        true -> LANG_ZH_CN
        else -> SPUtils.getInstance().getString(SpKeys.LANGUAGE)
    }

    var LANG_SYS = LANG
}
