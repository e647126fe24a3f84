/*
 * Pairs one goods id with text content and its attached server images.
 */
package com.renromex.database.bean

import com.renromex.database.image.ServerImg

data class EvaluateUploadBean(
    var goodsId: Int = 0,
    var content: String = "",
    var iconPath: MutableList<ServerImg>? = mutableListOf()
)
