package com.renromex.database.bean

import com.renromex.database.image.ServerImg

/**
 * Order line item. Amounts default to the string "0.00" and need parsing before arithmetic. Id
 * fields default to a bare Any() rather than null, so null checks won't catch unset ids.
 */
data class OrderItem(
    var brandId: String = "", // 品牌编号
    var categoryId: String = "", // 分类编号
    var couponAmount: String? = "0.00", // 优惠券金额
    var goodsIconPath: String? = "", // 商品图标路径
    var goodsId: Int = 0, // 商品编号
    var goodsName: String = "", // 商品名称
    var integrationAmount: String? = "0.00", // 积分金额
    var itemId: Any? = Any(), // 订单项编号
    var orderCode: Any? = Any(), // 订单编号
    var orderId: Any? = Any(), // 订单id
    var purchaseQuantity: Int = 0, // 购买数量
    var shopId: Any? = Any(), // 店铺编号
    var skuAttrsVals: List<UnitParams>?= arrayListOf(), // sku属性值键下标索引及可商选属性
    var skuIconPath: List<ServerImg> = arrayListOf(), // sku属性值图片
    var skuId: Int = 0, // sku编号
    var skuName: String = "", // sku组合属性名
    var unitName: String = "", // 单位名称
    var skuPrice: Float = 0f, //购买时单位商品价格
    var totalAmount: String? = "0.00" // 支付总金额
)
