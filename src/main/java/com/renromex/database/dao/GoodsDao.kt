/*
 * Room generates the implementation of this interface, which handles Goods rows in the goods
 * table: bulk or vararg inserts and updates, deletes by entity or by business_id, and a full wipe.
 * Every call blocks its calling thread.
 */
package com.renromex.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.renromex.database.bean.Goods

@Dao
interface GoodsDao {
    //查询
    @Query("SELECT * FROM goods")
    fun getAll(): List<Goods>

    //insert all goods
    @Insert
    public fun insertList(goods: List<Goods>)

    @Update
    fun update(vararg goods: Goods)

    @Update
    fun update(goodsList: List<Goods>)

    /**
     * The parameter named goodsId is compared against business_id.
     */
    @Query("SELECT * FROM goods WHERE business_id LIKE :goodsId")
    fun loadAllById(goodsId: Int): Goods



    @Delete
    public fun delete(goods: Goods)

    @Delete
    public fun delete(goodsList: List<Goods>)


    @Insert
    public fun insertAll(vararg goods:Goods)

    //delete all
    @Query("DELETE FROM goods")
    public fun deleteAll()

    /**
     * Deletes every goods row whose business_id matches shopId.
     */
    @Query("Delete FROM goods WHERE business_id Like :shopId")
    fun deleteById(shopId: Int)


}
