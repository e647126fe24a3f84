/*
 * Holds integer comment counts per category, each defaulting to zero.
 */
package com.renromex.database.bean

data class EvaluateNum(
    var additionalComments: Int = 0,
    var allComments: Int = 0,
    var badComments: Int = 0,
    var favorableComments: Int = 0,
    var pictureComments: Int = 0
)
