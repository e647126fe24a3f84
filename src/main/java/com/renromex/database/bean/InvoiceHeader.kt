/*
 * Carries one invoice title through an Android Parcel so it can be passed between components.
 * writeToParcel writes the int id and then nine strings in a fixed order, and the Parcel
 * constructor reads them back in that same order, so any field that is added or moved must change
 * in both places together.
 */
package com.renromex.database.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Invoice title. titleType "1" is a company title (tax number, bank, address, telephone), any
 * other value a personal one.
 */
data class InvoiceHeader(
    var id: Int = 0,
    var titleName: String = "",
    var titleType: String = "",
    var taxNo: String = "",
    var bankName: String = "",
    var bankAccount: String = "",
    var address: String = "",
    var telephone: String = "",
    var sendAddress: String = "",
    var sendEmail: String = ""
) : Parcelable {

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
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Every field is a non-null String, so each string written here reads back unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(titleName)
        parcel.writeString(titleType)
        parcel.writeString(taxNo)
        parcel.writeString(bankName)
        parcel.writeString(bankAccount)
        parcel.writeString(address)
        parcel.writeString(telephone)
        parcel.writeString(sendAddress)
        parcel.writeString(sendEmail)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InvoiceHeader> {
        override fun createFromParcel(parcel: Parcel): InvoiceHeader {
            return InvoiceHeader(parcel)
        }

        /**
         * The slots of the returned array start as null, hence the nullable element type.
         */
        override fun newArray(size: Int): Array<InvoiceHeader?> {
            return arrayOfNulls(size)
        }
    }
}
