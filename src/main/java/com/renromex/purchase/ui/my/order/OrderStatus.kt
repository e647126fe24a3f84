package com.renromex.purchase.ui.my.order

/**
 * 订单状态. value is the page index of the status in the order screen's ViewPager2.
 */
enum class OrderStatus(val value: Int) {
    ALL(0), PAY(1), SEND(2), WAIT_TAKE(3), EVALUATE(4)
}
