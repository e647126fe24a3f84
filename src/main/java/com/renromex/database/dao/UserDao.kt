/*
 * Room-generated access to the user table: read all users, look a user up by id or first name,
 * insert users, and delete one or all of them.
 */
package com.renromex.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.renromex.database.bean.User

@Dao
interface UserDao {
    //查询
    @Query("SELECT * FROM user")
    fun getAll(): List<User>

    /**
     * With a single Int bound, IN acts as an equality test.
     */
    @Query("SELECT * FROM user WHERE id IN (:generalUserId)")
    fun loadAllById(generalUserId: Int): List<User>

    /**
     * LIMIT 1 returns only the first row whose first_name matches the pattern.
     */
    @Query("SELECT * FROM user WHERE first_name LIKE :name LIMIT 1")
     fun findByName(name: String): User


    @Insert
    fun insertAll(vararg users: User)

    @Delete
    fun delete(user: User)

    @Query("DELETE FROM user")
    fun deleteAll()
}
