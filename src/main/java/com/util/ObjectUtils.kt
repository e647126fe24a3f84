package com.util

/**
 * 对象判空
 */
object ObjectUtils {
    /**
     * True for null, and for an empty string, collection, map or array.
     */
    fun isEmpty(obj: Any?): Boolean {
        return when (obj) {
            null -> true
            is CharSequence -> obj.isEmpty()
            is Collection<*> -> obj.isEmpty()
            is Map<*, *> -> obj.isEmpty()
            is Array<*> -> obj.isEmpty()
            else -> obj.javaClass.isArray && java.lang.reflect.Array.getLength(obj) == 0
        }
    }
}
