/*
 * Mutable company record holding contact, registration and audit fields plus a nested credit
 * object; every property has a default, so it can be built without arguments.
 */
package com.renromex.database.bean

/**
 * Only aliAccount is nullable, yet its default is an empty string.
 */
data class Company(
    var address: String = "",
    var aliAccount: String? = "",
    var companyId: Int = 0,
    var companyName: String = "",
    var companyTypeId: Int = 0,
    var createdBy: Int = 0,
    var createdTime: String = "",
    var creditCode: String = "",
    var generalUserId: Int= 0,

    var generalCompanyCreditVo: CompanyCredit = CompanyCredit(),

    var legalPerson: String = "",
    var logo: String = "",
    var path: String = "",
    var phoneNumber: String = "",
   var mobile: String = "",
   var shortName: String = "",
   var state: String = "",
   var updatedBy: Int = 0,
   var updatedTime: String = "",
   var userName: String = ""
)
