package com.data

import com.util.SPUtils

object RequestConst {

    /**
     * Read once, when the object is first used. HOST and every service path below are built from
     * it at that moment, so reassigning it later changes none of them.
     */
    var SERVER_DOMAIN = SPUtils.getInstance().getServerUrl()

    /**
     * Client requested the server address
     */
    @JvmField
    val HOST = "$SERVER_DOMAIN/"

    /**
     * Generic Services
     */
    @JvmField
    val HOST_GENERAL = "${HOST}general-service/"

    /**
     * commodity services
     */
    @JvmField
    val HOST_GOODS = "${HOST}goods-service/"

    /**
     * Order Service
     */
    @JvmField
    val HOST_ORDER = "${HOST}order-service/"

    /**
     * Payment service
     */
    @JvmField
    val HOST_ALIPAY = "${HOST}alipay-service/"

    /**
     * shop service
     */
    @JvmField
    val HOST_SHOP = "${HOST}shop-service/"

    /**
     * user service
     */
    @JvmField
    val HOST_USER = "${HOST}user-service/"

    /**
     * file service
     */
    @JvmField
    val HOST_FILE = "${HOST}document-service/"

    //app upgrade
    @JvmField
    val UPGRADE = "${HOST_GENERAL}manage/app/latest/versions"

}
