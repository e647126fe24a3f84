/*
 * Describes one SKU of a product, with its prices, stock counts, selected buy count, images and
 * property JSON, and lets it be passed between Android components as a Parcelable. The secondary
 * constructor and writeToParcel must handle the fields in the same order, and CREATOR connects
 * them. getUnitValue turns the skuProps JSON into readable "group:value" text.
 */
package com.renromex.database.bean

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSON
import com.renromex.database.image.ServerImg

data class GoodsUnit (
    var brandId: Int= 0, //品牌Id
    var categoryId: Int= 0, //分类id
    var createdBy: Int= 0,
    var createdTime: String= "", //创建时间
    var goodsId: Int= 0, //商品id
    var imgPath: String= "", //sku首图
    var isDelete: String= "", //是否删除
    var memberPrice: Float= 0f, //sku折扣价
    var purchasePrice: Float= 0f, //进货成本价
    var saleCount: Int= 0, //sku销量数
    var salesPrice: Float= 0f, //零售价
    var skuDesc: String= "", //sku描述
    var skuId: Int= 0, //skuid
    var skuName: String= "", //sku名称
    var unitName: String?= "", //sku单位
    var skuProps: String= "", //\"[{"group":{"id":1,"name":"颜色"},"value":{"id":25,"name":"黑色"}}]"
    var stockholderPrice: Float= 0f,//股东价
    var updatedBy: String?= "",
    var updatedTime: String?= "", //更新时间
    var buyNum: Int= 0, //已选购数量
    var totalInventoryCount: Int= 0,
    //sku图片服务器
    var skuIconPath: List<ServerImg> = arrayListOf(),
    var hasDelete: Boolean= false
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Null strings become "",
     * except unitName, updatedBy and updatedTime, which stay nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readArrayList(ServerImg::class.java.classLoader) as MutableList<ServerImg>,
        parcel.readByte() != 0.toByte()
    ) {
    }

    /**
     * Any field added here must be written at the same position that the parcel constructor reads
     * it, or every later value will be read into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(brandId)
        parcel.writeInt(categoryId)
        parcel.writeInt(createdBy)
        parcel.writeString(createdTime)
        parcel.writeInt(goodsId)
        parcel.writeString(imgPath)
        parcel.writeString(isDelete)
        parcel.writeFloat(memberPrice)
        parcel.writeFloat(purchasePrice)
        parcel.writeInt(saleCount)
        parcel.writeFloat(salesPrice)
        parcel.writeString(skuDesc)
        parcel.writeInt(skuId)
        parcel.writeString(skuName)
        parcel.writeString(unitName)
        parcel.writeString(skuProps)
        parcel.writeFloat(stockholderPrice)
        parcel.writeString(updatedBy)
        parcel.writeString(updatedTime)
        parcel.writeInt(buyNum)
        parcel.writeInt(totalInventoryCount)
        // This is read back with readArrayList and ServerImg's class loader, then cast to a list
        // of ServerImg.
        parcel.writeList(skuIconPath)
        // The Boolean is written as 1 or 0, and the reader treats any non-zero byte as true.
        parcel.writeByte(if (hasDelete) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this companion to rebuild GoodsUnit instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<GoodsUnit> {
        override fun createFromParcel(parcel: Parcel): GoodsUnit {
            return GoodsUnit(parcel)
        }

        override fun newArray(size: Int): Array<GoodsUnit?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each skuProps entry becomes "groupName:valueName " with a trailing space. For example, one
     * entry with group 颜色 and value 黑色 yields "颜色:黑色 ". A blank skuProps returns "" without
     * parsing.
     */
    fun getUnitValue(): String {
        var unitInfo = ""
        if (skuProps.isNotBlank()) {
            val parseArray = JSON.parseArray(skuProps, UnitParams::class.java)
            val unitInfoStr = StringBuilder("")
            for (params in parseArray) {
                unitInfoStr.append("${params.group.name}:${params.value.name} ")
            }
            unitInfo = unitInfoStr.toString()
        }
        return unitInfo
    }
}
