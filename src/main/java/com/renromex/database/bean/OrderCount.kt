package com.renromex.database.bean

//记录用户订单数量
data class OrderCount(
    var afterSalesApplication: String?="0", // 售后申请数量
    var afterSalesCompletion: String?="0", // 售后完成数量
    var cancelled: String?="0", // 取消订单数量
    var ordersNumber: Int=0, // 订单数量
    var pendingPayment: String?="0", // 待付款订单数量
    var receivedGoods: String?="0", // 已收货订单数量
    var toBeEvaluated: String?="0", // 待评价订单数量
    var toBeReceived: String?="0", // 待收货订单数量
    var toBeShipped: String?="0" // 待发货订单数量
)
