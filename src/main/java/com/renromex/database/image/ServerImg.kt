/*
 * A Room entity that stores an image record from the server: its address, its numeric id, a parent
 * id that defaults to -1, its name and a source path. Because the table name isn't set, Room names
 * the table after the class. As a data class it gets value equality and copy(). Parcelable support
 * writes the five fields in declaration order.
 */
package com.renromex.database.image

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ServerImg(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "file_address") var pictureAddress: String = "",
        @ColumnInfo(name = "file_id") var pictureId: Int = 0,
        @ColumnInfo(name = "parent_id") var parentId: Int = -1,
        @ColumnInfo(name = "file_name") var pictureName: String = "",
        @ColumnInfo(name = "file_source") var sourcePath: String = ""
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes. A null string becomes "", so the non-null
     * properties always hold a value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    ) {
    }

    /**
     * Strings go first and then the two Ints, matching the reader's order exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pictureAddress)
        parcel.writeInt(pictureId)
        parcel.writeInt(parentId)
        parcel.writeString(pictureName)
        parcel.writeString(sourcePath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServerImg> {
        override fun createFromParcel(parcel: Parcel): ServerImg {
            return ServerImg(parcel)
        }

        override fun newArray(size: Int): Array<ServerImg?> {
            return arrayOfNulls(size)
        }
    }
}
