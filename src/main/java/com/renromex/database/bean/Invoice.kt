/*
 * Holds one invoice record with integer fields, a nested InvoiceHeader, a list of Order entries
 * and string send and audit fields.
 */
package com.renromex.database.bean

/**
 * Every property has a default, so the class can be built with no arguments; only invoicePath can
 * be null, and each default instance gets its own new InvoiceHeader and empty orderInfos list.
 */
data class Invoice(
    var companyId: Int = 0,
    var createdBy: Int = 0,
    var createdTime: String = "",
    var generalUserInvoiceTitleVo: InvoiceHeader = InvoiceHeader(),
    var id: Int = 0,
    var invoiceAmount: Int = 0,
    var invoiceContent: Int = 0,
    var invoicePath: String? = "",
    var invoiceType: Int = 0,
    var orderAmount: Int = 0,
    var orderInfo: String = "",
    var orderInfos: MutableList<Order> = mutableListOf(),
    var sendAddress: String = "",
    var sendEmail: String = "",
    var status: Int = 0,
    var titileId: Int = 0,
    var updatedBy: Int = 0,
    var updatedTime: String = ""
)
