/*
 * Holds one goods partition record: its id, name, picture address, sort value, and created,
 * updated and delete fields.
 */
package com.renromex.database.bean

data class GoodsPartition(
    var createdBy: Int = 0,
    var createdTime: String = "",
    var isDelete: String = "",
    var partitionId: Int = 0,
    var partitionName: String = "",
    var pictureAddress: String = "",
    var sort: Int = 0,
    var updatedBy: Int = 0,
    var updatedTime: String = ""
)
