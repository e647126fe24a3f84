/*
 * Holds a company's credit figures in a mutable data class, keeping its five amount fields as
 * decimal strings that default to "0.00".
 */
package com.renromex.database.bean

data class CompanyCredit(
    var advanceAmount: String = "0.00",
    var companyId: Int = 0,
    var createdTime: String = "",
    var creditCount: String = "0.00",
    var creditOverdue: String = "0.00",
    var creditResidue: String = "0.00",
    var creditUsed: String = "0.00",
    var id: Int = 0,
    var status: String = "1",
    var updatedTime: String = ""
)
