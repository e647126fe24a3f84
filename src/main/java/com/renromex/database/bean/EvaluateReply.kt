/*
 * Holds one comment record about a goods item: author name and avatar, text, creation time, server
 * images and a reply id.
 */
package com.renromex.database.bean

import com.renromex.database.image.ServerImg

/**
 * Every field is mutable and defaulted, so it builds without arguments; the Any-typed fields
 * default to a plain Any() object, not null.
 */
data class EvaluateReply(
    var avatar: String? = "",
    var consumerId: Any? = Any(),
    var consumerName: String = "",
    var content: String = "",
    var createTime: String = "",
    var goodsId: Int = 0,
    var goodsName: String = "",
    var iconPath: MutableList<ServerImg>? = mutableListOf(),
    var id: Int = 0,
    var isShow: Any? = Any(),
    var replyId: Int = 0,
    var score: Any? = Any(),
    var userName: String = "",
    var views: Any? = Any()
)
