package com.renromex.database.bean

/**
 * Every property has a default, so Refund() builds with no arguments. Amounts are strings
 * defaulting to "0.00", not numbers. All fields are var, so equals and hashCode change whenever a
 * field is reassigned.
 */
data class Refund(
    var afterSalesApplication: String = "",//申请售后
    var afterSalesCompletion: String = "",//售后完成
    var applicationHandler: Int = 0,//申请处理人id
    var applicationId: Int = 0,//申请id
    var applicationResults: Int = 0,//申请结果
    var applicationType: Int = 0,//申请类型
    var exchangeExplain: String = "",//换货说明
    var exchangeGoods: String = "",//换货商品
    var exchangeReason: String = "",//换货原因
    var exchangeVoucherAddress: String = "",//换货凭证地址
    var isDelete: String = "",//是否删除
    var orderCode: String = "",//订单编号
    var orderInfoState: String = "",//订单信息状态
    var payAmount: String = "0.00",//支付金额
    var payVoucherAddress: String = "",//支付凭证地址
    var reasonRejection: String = "",//驳回原因
    var receiverDetailAddress: String = "",//收货人详细地址
    var receiverName: String = "",//收货人姓名
    var receiverPhone: String = "",//收货人手机号码
    var refundAmount: String = "0.00",//退款金额
    var refundNote: String = "",//退款说明
    var refundReason: String = "",//退款原因
    var rejectionAuditVoucher: String = "",//驳回审核凭证
    var shopId: Int = 0,//所属门店id
    var totalAmount: String = "0.00",//总金额
    var userId: Int = 0,//用户id
    var userName: String = ""//用户名
)
