package com.renromex.database.bean

/**
 * All properties have defaults, so an Advert can be built with no arguments; the shelf dates are
 * kept as plain strings and never parsed here.
 */
data class Advert(
    var actualAmount: Double = 0.0,//广告费用
    var advertName: String = "",//广告名称
    var advertiserId: Int =0,//发布广告用户的id
    var clicks: Int=0,//点击量
    var discountRatio: Int=0,//折扣比例
    var extensionArea: String = "",//扩展范围
    var id: Int=0,
    var jumpUrl: String = "",//跳转URL
    var keyword: String = "",//关键字
    var lowerShelfDate: String = "",//下架时间
    var microProJumpUrl: String = "",//小程序跳转
    var oneClickPrice: Double = 0.0,//一口价格
    var picturePath: String = "",
    var playNum: Int=0,//播放次数
    var price: Double = 0.0,//竞价每次广告的点击价格
    var putOnWay: Int=0,//广告投放方式
    var remarks: String = "",//广告备注
    var showNumber: Int=0,//投放广告的数量
    var state: Int=0,//广告状态
    var type: Int=0,// 广告类型
    var upperShelfDate: String = ""//上架时间
)
