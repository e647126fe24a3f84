/*
 * Generic paged result holding records with page number, size, count and total.
 */
package com.renromex.database.model

public class BeanModel<T> (val attachData: Any ?=Any(),val feature: Any? =Any(),val pageNo: Int=0,val pageSize:Int=0,val pages:Int=0,val records:MutableList<T> = ArrayList<T>() ,val totalSize:Int = 0)
