/*
 * Pairs a CartGoods with its Goods list as a Parcelable; the Parcel constructor must read the
 * CartGoods then the list, the order writeToParcel writes them.
 */
package com.renromex.database.bean

import android.os.Parcel
import android.os.Parcelable

data class Cart(val cartGoods: CartGoods, val goodsList: MutableList<Goods> = mutableListOf()) :
    Parcelable {

    /**
     * Body properties: excluded from equals, hashCode and copy, and never parceled, so both come
     * back false after unparceling.
     */
    var isCheck = false
    var isDelete = false

    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CartGoods::class.java.classLoader)!!,
        parcel.readArrayList(Goods::class.java.classLoader) as MutableList<Goods>
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cartGoods, flags)
        parcel.writeList(goodsList as List<*>)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Cart> {
        override fun createFromParcel(parcel: Parcel): Cart {
            return Cart(parcel)
        }

        override fun newArray(size: Int): Array<Cart?> {
            return arrayOfNulls(size)
        }
    }
}
