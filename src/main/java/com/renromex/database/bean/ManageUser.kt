/*
 * Holds one user account record as a mutable data class whose fields all have defaults, so it can
 * be built with no arguments.
 */
package com.renromex.database.bean

/**
 * The generated equals, hashCode, toString and copy cover all fourteen properties, passwd and salt
 * included; only avatar may be null.
 */
data class ManageUser(
    var avatar: String? = "",
    var companyId: Int = 0,
    var createdBy: Int = 0,
    var createdTime: String = "",
    var generalUserId: Int = 0,
    var isDelete: String = "",
    var mobile: String = "",
    var passwd: String = "",
    var remarks: String = "",
    var roleType: Int = 0,
    var salt: String = "",
    var updatedBy: Int = 0,
    var updatedTime: String = "",
    var userName: String = ""
)
