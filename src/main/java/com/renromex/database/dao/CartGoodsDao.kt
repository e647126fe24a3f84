/*
 * Room generates the implementation of this interface, which adds, updates and deletes CartGoods
 * rows, reads every c_cart_goods row, and looks up or clears cart rows by business_id. No method
 * suspends or returns an observable type, so each call blocks its calling thread.
 */
package com.renromex.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.renromex.database.bean.Cart
import com.renromex.database.bean.CartGoods

@Dao
interface CartGoodsDao {
    //查询
    @Query("SELECT * FROM c_cart_goods")
    fun getAll(): List<Cart>

    //insert all goods
    @Insert
    public fun insertList(goodsList: List<CartGoods>)

    @Insert
    public fun insert(vararg goods:CartGoods)

    @Update
    fun update(vararg goods: CartGoods)

    @Delete
    public fun delete(goods: CartGoods)

    @Delete
    fun delete(goodsList: List<CartGoods>)

    /**
     * LIKE with an Int and no wildcard characters matches rows whose business_id equals the value.
     */
    @Query("SELECT * FROM cart WHERE business_id LIKE :businessId")
    fun loadAllById(businessId: Int): CartGoods

    @Query("SELECT * FROM cart WHERE business_id LIKE :businessId")
    public fun findCartById(businessId: Int): Cart

    /**
     * Removes every matching cart row, not just the first.
     */
    @Query("Delete FROM cart WHERE business_id Like :businessId")
    fun deleteById(businessId: Int)


    //delete all
    @Query("DELETE FROM cart")
    public fun deleteAll()


}
