/*
 * Groups per-goods upload beans under one order code, with three Int ratings defaulting to 5.
 */
package com.renromex.database.bean

data class EvaluateUploadModel(
    var batchRemarks: MutableList<EvaluateUploadBean> = mutableListOf(),
    var orderCode: String = "",
    var logisticsService:Int = 5,
    var matchDescription:Int = 5,
    var serviceAttitude:Int= 5
)
