/*
 * Mutable holder for an invoice request, with money amounts stored as strings defaulting to "0.00"
 * and the header left null until set.
 */
package com.renromex.database.bean

data class PostInvoiceBean(
    // 发票抬头
    var generalUserInvoiceTitle: InvoiceHeader? = null,

    // 发票金额
    var invoiceAmount: String = "0.00",

    // 发票内容
    var invoiceContent: Int = 1,

    // 发票pdf地址
    var invoicePath: String = "",

    // 发票类型
    var invoiceType: Int = 1,

    // 订单金额
    var orderAmount: String = "0.00",

    // 订单商品集合
    var orderInfos: String = "",

    // 配送地址
    var sendAddress: String = "",

    // 配送邮箱
    var sendEmail: String = "",

    // 发票抬头id
    var titileId: Int = 0,
)
