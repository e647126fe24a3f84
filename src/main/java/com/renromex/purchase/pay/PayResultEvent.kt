/*
 * Event posted by PayResultActivity, whose status is SUCCESS (0) or FAILURE (-1).
 */
package com.renromex.purchase.pay

class PayResultEvent(val status: Int) {
    companion object {
        const val SUCCESS = 0
        const val FAILURE = -1
    }
}
