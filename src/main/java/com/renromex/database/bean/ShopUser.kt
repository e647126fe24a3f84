/*
 * Mutable record for one shop user; every property defaults to zero or an empty string, so it can
 * be built with no arguments.
 */
package com.renromex.database.bean

data class ShopUser(
    var alt:String = "",
    var createdBy:Int = 0,
    var createdTime:String = "",
    var passwd:String = "",
    var phone:String = "",
    var remarks:String = "",
    var roleType:Int = 0,
    var shopId:Int = 0,
    var shopUserId:Int = 0,
    var shopUserName:String = "",
    var state:String = "",
    var updatedBy:Int = 0,
    var updatedTime:String = ""
)
