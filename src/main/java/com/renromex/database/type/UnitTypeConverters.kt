package com.renromex.database.type

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renromex.database.bean.GoodsUnit

/**
 * Stores Goods.unitList in one text column as a JSON array.
 */
class UnitTypeConverters {

    private val gson = Gson()

    @TypeConverter
    fun objectToString(list: List<GoodsUnit>?): String? {
        return if (list == null) null else gson.toJson(list)
    }

    /**
     * A NULL or empty column gives an empty list.
     */
    @TypeConverter
    fun stringToObject(value: String?): MutableList<GoodsUnit> {
        if (value.isNullOrEmpty()) return mutableListOf()
        return gson.fromJson<MutableList<GoodsUnit>>(value, object : TypeToken<MutableList<GoodsUnit>>() {}.type)
            ?: mutableListOf()
    }
}
