package com.renromex.database

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renromex.database.bean.CartGoods
import com.renromex.database.bean.Goods
import com.renromex.database.bean.User
import com.renromex.database.dao.CartGoodsDao
import com.renromex.database.dao.GoodsDao
import com.renromex.database.dao.UserDao

/**
 * Local database: the logged-in user and the shopping cart (shops and their goods).
 * The implementation is AppDatabase_Impl, which Room finds by name.
 */
@Database(entities = [User::class, Goods::class, CartGoods::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    abstract fun goodsDao(): GoodsDao

    abstract fun cartGoodsDao(): CartGoodsDao

    companion object {
        private const val DB_NAME = "purchase.db"

        private var database: AppDatabase? = null

        /**
         * Opens the database for the application (Application.onCreate); a database opened by an
         * earlier call is closed first. Queries run off the main thread.
         */
        @JvmStatic
        fun init(application: Application) {
            database?.close()
            database = Room.databaseBuilder(application, AppDatabase::class.java, DB_NAME).build()
        }

        /**
         * The database opened by init; throws if init has not run.
         */
        @JvmStatic
        fun instance(): AppDatabase = database!!
    }
}
