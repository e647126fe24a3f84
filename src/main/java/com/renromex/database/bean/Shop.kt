/*
 * Holds one shop's record as mutable properties: location, licence and contact details, audit
 * fields, counters and four float ratings, with no checks or derived values.
 */
package com.renromex.database.bean

/**
 * Every parameter has a default, so Shop() builds an instance of empty strings and zeros; only
 * loge also accepts null.
 */
data class Shop(
        var address: String = "",
        var busilicence: String = "",
        var city: String = "",
        var contact: String = "",
        var contactNumber: String = "",
        var createdBy: Int = 0,
        var createdTime: String = "",
        var isDelete: String = "",
        var latitude: String = "",
        var longitude: String = "",
        var pic: String = "",
        var poa: String = "",
        var province: String = "",
        var region: String = "",
        var remarks: String = "",
        var shopId: Int = 0,
        var shopName: String = "",
        var shopTypeId: Int = 0,
        var sort: Int = 0,
        var status: Int = 0,
        var browseNumber: Int = 0,
        var loge: String? = "", //头像
        var proprietary: Int = 0,
        var matchDescription: Float = 0.0f,
        var serviceAttitude: Float = 0.0f,
        var logisticsService: Float = 0.0f,
        var syntheticExp: Float = 0.0f
)
