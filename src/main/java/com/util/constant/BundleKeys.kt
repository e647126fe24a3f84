/*
 * Holds the string keys that screens use to put values into an Android Bundle and read them back.
 * The keys are grouped into page and web settings, goods, cart, address and invoice, order, and
 * goods evaluation. The sender and the receiver must both use the same constant.
 */
package com.util.constant

/**
 * bundle key class
 */
object BundleKeys {
    const val MAIN_INDEX = "main_index"
    const val TITLE = "activity_title"
    /**
     * The stored string differs from the constant's name, so any literal lookups must match the
     * value and not the name.
     */
    const val WEB_URL = "toto8_web_url"
    const val WEB_TITLE = "toto8_web_title"

    const val GOODS_DATA = "goods_data"
    const val GOODS_ID = "goods_id"
    const val GOODS_IS_SPECIAL = "goods_is_special"
    const val GOODS_SOURCE = "goods_source"
    const val GOODS_SHOP_ID = "goods_shop_id"
    /**
     * This value is mixed case, unlike its neighbours, and Bundle keys are case-sensitive, so a
     * lowercased literal would miss it.
     */
    const val GOODS_PARTITION_ID = "Goods_Partition_id"
    const val GOODS_UNIT_LIST = "goods_unit_list"

    const val CART_DATA_LIST = "cart_data_list"

    const val ADDRESS_DATA = "address_data"
    const val IS_ADD_ADDRESS = "is_add_address"
    const val IS_FROM_SELECT_ADDRESS = "is_from_select_address"
    const val INVOICE_DATA = "invoice_data"
    const val INVOICE_EDIT = "invoice_edit"

    const val ORDER_ID = "order_id"
    const val IS_FROM_OVERDUE_REPAYMENT = "is_from_overdue_repayment"
    const val ORDER_PDF_URL = "order_pdf_url"
    const val ORDER_STATUS = "order_status"
    const val ORDER_CODE = "order_code"
    const val REFUND_RETURN_TYPE = "refund_return_type"

    const val GOODS_EVALUATE_ID = "goods_evaluate_id"
}
