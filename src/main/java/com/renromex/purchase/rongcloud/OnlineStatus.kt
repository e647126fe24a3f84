/*
 * Mutable holder pairing an online-state code with its prompt text, defaulting to 0 and empty.
 */
package com.renromex.purchase.rongcloud

data class OnlineStatus(
    // 在线状态
    var code: Int = 0,

    // 状态提示
    var status: String = ""
)
