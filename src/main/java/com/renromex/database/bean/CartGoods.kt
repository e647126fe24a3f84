/*
 * Parcelable id and name pair; writeToParcel writes the id before the name, and the Parcel
 * constructor reads them in that order.
 */
package com.renromex.database.bean

import android.os.Parcel
import android.os.Parcelable

data class CartGoods(var id: Long=0L, var name: String="") : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CartGoods> {
        override fun createFromParcel(parcel: Parcel): CartGoods {
            return CartGoods(parcel)
        }

        override fun newArray(size: Int): Array<CartGoods?> {
            return arrayOfNulls(size)
        }
    }
}
