package com.renromex.database.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Receiving address. receiptAddress is the full text, province, city, region and street included;
 * isDefault is 1 for the user's default address.
 */
data class Address(
    var id: Int = 0,
    var receiptName: String = "",
    var receiptPhone: String = "",
    var receiptAddress: String = "",
    var province: String = "",
    var city: String = "",
    var region: String = "",
    var street: String = "",
    var isDefault: Int = 0
) : Parcelable {

    /**
     * Selection mark of the address lists; kept out of equals, hashCode and the parcel.
     */
    var isSelect = false

    /**
     * Reads in writeToParcel's order; a null string comes back as "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(receiptName)
        parcel.writeString(receiptPhone)
        parcel.writeString(receiptAddress)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(region)
        parcel.writeString(street)
        parcel.writeInt(isDefault)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            return Address(parcel)
        }

        override fun newArray(size: Int): Array<Address?> {
            return arrayOfNulls(size)
        }
    }
}
