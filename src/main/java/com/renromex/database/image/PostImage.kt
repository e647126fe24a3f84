/*
 * A Room row in the PostImage table that records one image of a post. It keeps the local source
 * path, the upload path, the file type, the size, the width and height, JSON text for extras and
 * tags, and a server id. Every column is nullable. A Parcelable implementation lets the same
 * object travel in an Android Bundle or Intent. Serialization writes and reads the eleven fields
 * in one fixed order.
 */
package com.renromex.database.image

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PostImage")
class PostImage() : Parcelable {
    @PrimaryKey(autoGenerate = true)
    var id:Long? = 0
    @ColumnInfo(name = "post_id")
    var postId:Long? = 0
    @ColumnInfo(name = "original_path")
    var originalPath:String? = null
    @ColumnInfo(name = "upload_path")
    var uploadPath:String? = null
    @ColumnInfo(name = "file_type")
    var fileType:String? = null
    @ColumnInfo(name = "size")
    var size:Int? = null
    @ColumnInfo(name = "width")
    var width:Int? = null
    @ColumnInfo(name = "height")
    var height:Int? = null
    @ColumnInfo(name = "extra_json")
    var extraJson:String? = null
    @ColumnInfo(name = "tags_json")
    var tagsJson:String? = null
    @ColumnInfo(name = "server_id")
    var serverId:Long? = null

    /**
     * Reads the fields in the same order that writeToParcel writes them. Changing the order in one
     * method without the other would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        // The as? cast turns a null written by writeValue back into null instead of throwing.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        postId = parcel.readValue(Long::class.java.classLoader) as? Long
        originalPath = parcel.readString()
        uploadPath = parcel.readString()
        fileType = parcel.readString()
        size = parcel.readValue(Int::class.java.classLoader) as? Int
        width = parcel.readValue(Int::class.java.classLoader) as? Int
        height = parcel.readValue(Int::class.java.classLoader) as? Int
        extraJson = parcel.readString()
        tagsJson = parcel.readString()
        serverId = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    /**
     * writeValue tags each boxed number with its type, so a null id or size comes back as null
     * rather than 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(postId)
        parcel.writeString(originalPath)
        parcel.writeString(uploadPath)
        parcel.writeString(fileType)
        parcel.writeValue(size)
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeString(extraJson)
        parcel.writeString(tagsJson)
        parcel.writeValue(serverId)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it unparcels.
     */
    companion object CREATOR : Parcelable.Creator<PostImage> {
        override fun createFromParcel(parcel: Parcel): PostImage {
            return PostImage(parcel)
        }

        /**
         * Returns a null-filled array for the framework to populate.
         */
        override fun newArray(size: Int): Array<PostImage?> {
            return arrayOfNulls(size)
        }
    }
}
