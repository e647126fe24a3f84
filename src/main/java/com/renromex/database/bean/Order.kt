/*
 * Holds one order as deserialized by fastjson, and regroups its line items into Goods objects, one
 * for each distinct goodsId, each carrying one GoodsUnit per line item. getGoodsList reads the
 * typed orderItem list, while getDetailGoodsList parses the untyped orderItems field as JSON
 * first. Both methods use the same grouping and mapping, and neither changes the order's own
 * fields. Each call builds new lists, so repeated calls return equal but separate results.
 */
package com.renromex.database.bean

import com.alibaba.fastjson.JSON

/**
 * Several response fields are typed Any? and default to a bare Any(), so they are non-null until
 * deserialization replaces them; orderItems is read as JSON text by getDetailGoodsList and
 * defaults to null, which gives an empty goods list.
 */
data class Order(
        var autoConfirmDay: Int = 0,
        var cartBatchNo: String = "",
        var companyId: Int = 0,
        var couponAmount: String = "0.00",
        var createdBy: Int = 0,
        var createdTime: String = "",
        var deliveryCompany: Any? = Any(),
        var deliveryLinkman: Any? = Any(),
        var deliveryPhone: Any? = Any(),
        var deliverySn: Any? = Any(),
        var discountAmount: String = "0.00",
        var freightAmount: String = "0.00",
        var integration: Any? = Any(),
        var integrationAmount: String = "0.00",
        var invoiceOrNot: String = "",
        var note: String = "",
        var orderCode: String = "",
        var orderId: Int = 0,
        var orderItem: MutableList<OrderItem> = ArrayList(),
        var orderItems: Any? = null,
        var payAmount: String = "0.00",
        var payType: Int = 0,
        var promotionAmount: String = "0.00",
        var receiverCity: String = "",
        var receiverDetailAddress: String = "",
        var receiverName: String = "",
        var receiverPhone: String = "",
        var receiverProvince: String = "",
        var receiverRegion: String = "",
        var goodsPriceRange: String = "",
        var shopId: Int = 0,
        var shopName: String = "",
        var sourceType: Int = 0,
        var status: Int = 0,
        var statusName: String = "",
        var totalAmount: String = "0.00",
        var updatedBy: Any? = Any(),
        var updatedTime: Any? = Any(),
        var userId: Int = 0,
        var userName: String = "",
        var toBeShipped: String? = "",
        var toBeReceived: String? = "",
        var receivedGoods: String? = "",
        var evaluated: String? = "",
        var afterSalesApplication: String? = "",
        var afterSalesCompletion: String? = "",
        var afterSalesState: Int = 0,
        var applicationType: Int = 0,
        var cancelled: String? = "",
        var goodsStatus: Int = 0,
        var projectName: String = "",
        var colourNumber: String = ""
) {

        // Line items are grouped by goodsId in first-seen order. For example, items with goodsIds
        // [7, 3, 7] give two Goods: goods 7 first with two units, then goods 3 with one unit. An
        // empty orderItem list returns an empty list.
        fun getGoodsList(): MutableList<Goods> { //订单涉及的商品
                // A LinkedHashMap keeps each goodsId in the order it first appears, so the result
                // follows the order of the line items and not the hash order.
                val map = LinkedHashMap<Int?, MutableList<OrderItem>>()
                val goodsList = ArrayList<Goods>()
                if (!this.orderItem.isNullOrEmpty()) {
                        orderItem.forEach {
                                val goodsId = it.goodsId
                                // The bucket for a goodsId is created only on its first sighting,
                                // so the non-null assertion below always finds a list.
                                if (!map.containsKey(goodsId)) {
                                        map[goodsId] = ArrayList()
                                }
                                map[goodsId]!!.add(it)
                        }
                        // Every map value holds at least one item, because a key is only added
                        // together with its first item, so value[0] below exists.
                        map.entries.forEach {
                                val goods = Goods()
                                goods.goodsId = it.key!!
                                val skuList = ArrayList<GoodsUnit>()
                                it.value.forEach {
                                        val goodsUnit = GoodsUnit()
                                        // The purchased quantity of the line item becomes the
                                        // unit's buyNum, one unit per line item, even when two
                                        // items share a skuId.
                                        goodsUnit.buyNum = it.purchaseQuantity
                                        goodsUnit.skuId = it.skuId
                                        goodsUnit.skuName = it.skuName
                                        // skuAttrsVals is re-serialized to a JSON string, because
                                        // skuProps holds text rather than structured attributes.
                                        goodsUnit.skuProps = JSON.toJSONString(it.skuAttrsVals)
                                        // The single skuPrice is copied into the sales, member and
                                        // stockholder prices alike, so all three show the price
                                        // paid on this order.
                                        goodsUnit.salesPrice = it.skuPrice
                                        goodsUnit.memberPrice = it.skuPrice
                                        goodsUnit.stockholderPrice = it.skuPrice
                                        goodsUnit.goodsId = it.goodsId
                                        goodsUnit.unitName = it.unitName
                                        goodsUnit.skuIconPath = it.skuIconPath
                                        skuList.add(goodsUnit)
                                        // goodsName is assigned on every pass, so the last item in
                                        // the group decides the name.
                                        goods.goodsName = it.goodsName
                                }
                                goods.shopId = this.shopId
                                goods.shopName = this.shopName
                                // The group's icon comes from its first line item, run through
                                // JSON.toJSONString.
                                goods.iconPath = JSON.toJSONString(it.value[0].skuIconPath)
                                goods.unitList = skuList
                                goodsList.add(goods)
                        }
                }

                // An empty list is returned rather than null, so callers can iterate it without a
                // check.
                return goodsList
        }

        // Groups the detail response's items the same way as getGoodsList, but takes them from
        // orderItems instead of orderItem. The units built here set fewer fields than getGoodsList
        // does.
        fun getDetailGoodsList(): MutableList<Goods> { //详情的订单涉及的商品
                // Relies on orderItems' toString() yielding a JSON array of OrderItem. A null
                // orderItems reads as "null", and the null result from parseArray is handled by
                // the emptiness check below.
                val list = JSON.parseArray(this.orderItems.toString(), OrderItem::class.java)
                // Insertion order is kept here as well, so goods appear in the order their first
                // item has in the parsed array.
                val map = LinkedHashMap<Int?, MutableList<OrderItem>>()
                val goodsList = ArrayList<Goods>()
                if (!list.isNullOrEmpty()) {
                        list.forEach {
                                val goodsId = it.goodsId
                                if (!map.containsKey(goodsId)) {
                                        map[goodsId] = ArrayList()
                                }
                                map[goodsId]!!.add(it)
                        }
                        map.entries.forEach {
                                val goods = Goods()
                                // Each group key came from an item's goodsId, and the non-null
                                // assertion is applied to it here.
                                goods.goodsId = it.key!!
                                val skuList = ArrayList<GoodsUnit>()
                                it.value.forEach {
                                        val goodsUnit = GoodsUnit()
                                        goodsUnit.buyNum = it.purchaseQuantity
                                        goodsUnit.skuName = it.skuName
                                        goodsUnit.skuProps = JSON.toJSONString(it.skuAttrsVals)
                                        goodsUnit.salesPrice = it.skuPrice
                                        goodsUnit.memberPrice = it.skuPrice
                                        goodsUnit.stockholderPrice = it.skuPrice
                                        goodsUnit.unitName = it.unitName
                                        goodsUnit.skuIconPath = it.skuIconPath
                                        skuList.add(goodsUnit)
                                        goods.goodsName = it.goodsName
                                }
                                // Every Goods inherits the shop of the enclosing order, since all
                                // items of an order belong to that one shop.
                                goods.shopId = this.shopId
                                goods.shopName = this.shopName
                                goods.iconPath = JSON.toJSONString(it.value[0].skuIconPath)
                                goods.unitList = skuList
                                goodsList.add(goods)
                        }
                }
                // An empty list is returned when parsing yields nothing.
                return goodsList
        }

}
