/*
 * Holds one consumer's evaluation of a goods item: comment text, score with three sub-ratings,
 * posted images as ServerImg entries and replies as EvaluateReply entries.
 */
package com.renromex.database.bean

import com.renromex.database.image.ServerImg

/**
 * Every parameter has a default, so an instance can be built with no arguments; replyId and
 * replyItems are typed Any? and default to a bare Any instance.
 */
data class GoodsEvaluate (
    var avatar       :  String? = "",
    var consumerId:  Int = 0,
    var consumerName :  String = "",
    var content      : String =  "", // 消费者对商品的评论内容
    var createTime   : String =  "",
    var goodsId      : Int = 0, // 商品Id
    var goodsName    : String =  "",
    var iconPath     : String = "",
    var iconPaths    : List<ServerImg>? = ArrayList(),// 晒图list
    var id           : Int =  0,
    var isShow       : String = "",
    var replyCount   : Int =  0,
    var replyId      : Any? = Any(),
    var replyItems   : Any? =  Any(),
    var replyList    : List<EvaluateReply>? = ArrayList(), //  评论（回复）对象List
    var score        : Int =  0, // 评分
    var userName     : String = "",
    var views        : Int =  0,
    var matchDescription  : Int =  0, // 描单相符
    var logisticsService : Int =  0, // 物流服务
    var serviceAttitude : Int =  0, // 服务态度
)
