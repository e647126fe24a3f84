/*
 * Holds one record of text, integer and list fields as a mutable data class, with ServerImg lists
 * beside plain path strings.
 */
package com.renromex.database.bean

import com.renromex.database.image.ServerImg
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor on the JVM; the
 * three list fields start as empty ArrayLists but still accept null.
 */
data class MyEvaluate(
    var avatar: String = "",
    var consumerId: Int = 0,
    var consumerName: String = "",
    var content: String = "",
    var createTime: String = "",
    var goodsIconPath: String = "",
    var goodsIconPaths: List<ServerImg>? = ArrayList(),
    var goodsId: Int = 0,
    var goodsName: String = "",
    var iconPath: String = "",
    var iconPaths: List<ServerImg>? = ArrayList(),
    var id: Int = 0,
    var isShow: String = "",
    var logisticsService: Int = 0,
    var matchDescription: Int = 0,
    var orderCode: String ="",
    var replyCount: Int = 0,
    var replyId: Int = 0,
    var replyItems: String = "",
    var replyList: List<EvaluateReply>? = ArrayList(),
    var score: Int = 0,
    var serviceAttitude: Int = 0,
    var shopName: String = "",
    var skuName: String = "",
    var userName: String = "",
    var views: Int = 0
                      )
