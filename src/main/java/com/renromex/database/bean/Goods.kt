/*
 * Holds one product record with its brand, shop, stock, rating and price fields, and copies it
 * across Android process or component boundaries through Parcelable. The Parcel constructor and
 * writeToParcel must handle the fields in exactly the same order and with the same types, so
 * adding or moving a field means changing both. Several String fields store JSON text that the
 * getters turn into lists with fastjson. The price getters choose which stored price or range to
 * show from an integer user type.
 */
package com.renromex.database.bean

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSON
import com.renromex.database.image.ServerImg

/**
 * Every property has a default, so the class can be built with no arguments and filled field by
 * field.
 */
data class  Goods(
    //品牌id
    var brandId: Int = 0,
    //品牌名称
    var brandName: String = "",
    //分类id
    var categoryId: String = "",
    //商品分类名称
    var categoryName: String = "",
    //商品创建时间
    var createdTime: String = "",
    //商品描 述， html格式
    var decript: String? = "",
    //商品、 标识
    var goodsId: Int = 0,
    //商品名称
    var goodsName: String = "",
    //商品规格 参数
    var goodsSkuParam: String = "",
    //商品多场 景 sku
    var goodsSkuSpecs: String = "",
    //商品标题
    var goodsTitle: String = "",
    //商品主图
    var iconPath: String = "",
    //商家Logo
    var logo: String = "",
    //商品起购数量
    var miniCount: Int = 0,
    //商品库存
    var nventoryQuantity: Int = 0,
    //商品上架状态
    var publishStatus: String = "",
    //商店id
    var shopId: Int = 0,
    //店铺昵称
    var shopName: String? = "",
    //sku商品key
    var skuKey: String? = "",
    //排序
    var sort: Int = 0,
    //视频地址
    var videoPath: String? = "",
    //商品虚拟销 量
    var virtualSales: Int = 0,

    var goodsJson: String? = "",
    var goodsPriceRange : String? = "",

    var unitList: MutableList<GoodsUnit> = mutableListOf(),

    //物流服务
    var goodsLogisticsService: Float = 0f,
    // 描述相符度
    var goodsMatchDescription: Float = 0f,

    var goodsServiceAttitude: Float = 0f,

    var maxMemberPrice: Double = 0.0,//最大会员价
    var maxSalesPrice: Double = 0.0,//最大销售价
    var maxStockholderPrice: Double = 0.0,
    var minMemberPrice: Double = 0.0,
    var minSalesPrice: Double = 0.0,
    var minStockholderPrice: Double = 0.0,
    var proprietary: Int = 0,
    var unitName: String = "",
    var goodsUnitPrice: String = "",
    var goodsMemberPrice: String? = "",
    var status: Int = 0,
    var isCheck: Boolean = true,
    var isDelete: Boolean = false


): Parcelable {
    /**
     * Reads values back in the exact order writeToParcel wrote them; a null string for a non-null
     * String field, and also for decript, shopName, skuKey and videoPath, becomes an empty string
     * here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readArrayList(GoodsUnit::class.java.classLoader) as MutableList<GoodsUnit>,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",

        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    /**
     * Each write here pairs with one read in the Parcel constructor, in the same position and of
     * the same primitive type.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(brandId)
        parcel.writeString(brandName)
        parcel.writeString(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(createdTime)
        parcel.writeString(decript)
        parcel.writeInt(goodsId)
        parcel.writeString(goodsName)
        parcel.writeString(goodsSkuParam)
        parcel.writeString(goodsSkuSpecs)
        parcel.writeString(goodsTitle)
        parcel.writeString(iconPath)
        parcel.writeString(logo)
        parcel.writeInt(miniCount)
        parcel.writeInt(nventoryQuantity)
        parcel.writeString(publishStatus)
        parcel.writeInt(shopId)
        parcel.writeString(shopName)
        parcel.writeString(skuKey)
        parcel.writeInt(sort)
        parcel.writeString(videoPath)
        parcel.writeInt(virtualSales)
        parcel.writeString(goodsJson)
        parcel.writeString(goodsPriceRange)
        // unitList is written as a generic list, so each GoodsUnit element must itself be
        // something Parcel can write.
        parcel.writeList(unitList as List<*>)
        parcel.writeFloat(goodsLogisticsService)
        parcel.writeFloat(goodsMatchDescription)
        parcel.writeFloat(goodsServiceAttitude)
        parcel.writeDouble(maxMemberPrice)
        parcel.writeDouble(maxSalesPrice)
        parcel.writeDouble(maxStockholderPrice)
        parcel.writeDouble(minMemberPrice)
        parcel.writeDouble(minSalesPrice)
        parcel.writeDouble(minStockholderPrice)
        parcel.writeInt(proprietary)
        parcel.writeString(unitName)
        parcel.writeString(goodsUnitPrice)
        parcel.writeString(goodsMemberPrice)
        parcel.writeInt(status)
        // Booleans are stored as one byte each, 1 or 0, and read back as true for any non-zero
        // byte.
        parcel.writeByte(if (isCheck) 1 else 0)
        parcel.writeByte(if (isDelete) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parses goodsJson as a JSON array of GoodsParam; the safe call keeps a null parse result null
     * instead of building a list.
     */
    fun getParams(): MutableList<GoodsParam>? {
        return JSON.parseArray(goodsJson, GoodsParam::class.java)?.toMutableList()
    }


    /**
     * Builds a one-line key:value summary of the parameters, or returns an empty string when
     * goodsJson is null or blank.
     */
    fun getParamsStr() : String{
        var str = ""
        if (!goodsJson.isNullOrBlank()) {
            val strbuilder = StringBuilder("")
            val list: List<GoodsParam> = JSON.parseArray(goodsJson, GoodsParam::class.java)
            for (goodsParam in list) {
                // For example, the pairs color/red and size/L give "color:red  size:L  " before
                // trimming.
                strbuilder.append(goodsParam.paramsKey+":"+goodsParam.paramsVal+"  ")
            }
            // The trim removes the two trailing spaces after the last pair, giving "color:red
            // size:L".
            str = strbuilder.toString().trim()
        }
        return str

    }

    /**
     * Reads iconPath as a JSON array of ServerImg rather than as a single path.
     */
    fun getServerImg(): MutableList<ServerImg>? {
        return JSON.parseArray(iconPath, ServerImg::class.java)?.toMutableList()
    }

    // 1 隐藏价格，2 会员价区间，3 股东价区间，其他为最低销售价
    fun getPriceRange(userType: Int): String {
        // For user type 2 with minMemberPrice 10.0 and maxMemberPrice 15.0 the result is "10.0 -
        // ¥15.0". If the two are equal, it is just "10.0".
        var str:String
        when(userType){
            3 ->
                when((maxStockholderPrice - minStockholderPrice)>0.0){
                    true -> {str = minStockholderPrice.toString()+" - ¥"+maxStockholderPrice.toString()}
                    else -> {str = minStockholderPrice.toString()}
                }
            2 ->
                when((maxMemberPrice- minMemberPrice)>0.0){

                    true ->str = minMemberPrice.toString()+" - ¥"+maxMemberPrice.toString()
                    else -> str = minMemberPrice.toString()
                }
            // Type 1 hides the price entirely, and any other value falls through to minSalesPrice.
            1 -> {str= "***"}
            else -> {str = minSalesPrice.toString()}
        }
        return str
    }

    /**
     * Returns one stored price string for list display: type 3 gives goodsUnitPrice, type 1 gives
     * "***", and every other type, 2 included, gives goodsMemberPrice, or an empty string when it
     * is null.
     */
    fun getListPrice(userType: Int): String {
        var str= ""
        when(userType){
            3 -> return goodsUnitPrice
            2 -> return goodsMemberPrice?:str
            1 -> return "***"
            else ->return goodsMemberPrice?:str
        }
    }

    /**
     * The companion is named CREATOR, which places the static CREATOR field on Goods that
     * Parcelable needs. createFromParcel hands the parcel to the reading constructor.
     */
    companion object CREATOR : Parcelable.Creator<Goods> {
        override fun createFromParcel(parcel: Parcel): Goods {
            return Goods(parcel)
        }

        /**
         * Returns an array of the requested size holding only nulls, for the caller to fill.
         */
        override fun newArray(size: Int): Array<Goods?> {
            return arrayOfNulls(size)
        }
    }
}
