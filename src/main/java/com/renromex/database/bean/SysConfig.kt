/*
 * Mutable configuration record whose configValue is an Int; every property defaults to zero or
 * empty.
 */
package com.renromex.database.bean

data class SysConfig(
    var configCode:String = "",
    var configExplain:String = "",
    var configId:Int = 0,
    var configKey:String = "",
    var configName:String = "",
    var configValue:Int = 0,
    var remake:String = ""
)
