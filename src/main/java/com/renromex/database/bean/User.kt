/*
 * Holds a user's account fields together with their company's fields in one mutable data class.
 */
package com.renromex.database.bean

/**
 * All properties have defaults, so User() needs no arguments; companyTypeId alone defaults to 1.
 */
data class User(
    // 普通用户ID
    var generalUserId: Int = 0,
    var userName: String = "",
    var mobile: String = "",
    var roleType: Int = 0,
    var remarks: String = "",
    var companyId: Int = 0,
    var createdTime: String = "",
    var updatedBy: Int = 0,
    var updatedTime: String = "",
    var isDelete: String = "",
    var companyName: String = "",
    var shortName: String = "",
    var address: String = "",
    var legalPerson: String = "",
    var phoneNumber: String = "",
    var companyTypeId: Int = 1,
    var companyTypeName: String = "",
    var avatar: String = "",
)
