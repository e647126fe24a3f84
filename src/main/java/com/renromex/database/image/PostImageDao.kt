/*
 * Room DAO interface for this package that declares no queries or write methods.
 */
package com.renromex.database.image

import androidx.room.Dao

@Dao
interface PostImageDao {
}
