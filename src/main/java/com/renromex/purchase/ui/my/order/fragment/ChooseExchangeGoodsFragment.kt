/*
 * Lets the user choose goods units for an exchange. Callers pass the goods and an optional unit
 * list through the chained setters before the view is built. initView then adds one
 * ExchangeGoodsItemView per goods to goods_lay. The sure button gathers every row's selectUnit
 * into an intent, returns it to the activity as RESULT_OK and finishes the activity. goodsViews
 * holds the rows in display order and is what both selectAll and the result read.
 */
package com.renromex.purchase.ui.my.order.fragment

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.common.BaseFragment
import com.renromex.database.bean.Goods
import com.renromex.database.bean.GoodsUnit
import com.renromex.purchase.R
import com.renromex.purchase.view.ExchangeGoodsItemView

import java.util.ArrayList

class ChooseExchangeGoodsFragment : BaseFragment() {
    /**
     * If this is still null when initView runs, no rows are built and the sure button returns an
     * empty list.
     */
    private var goodsList: List<Goods>? = null

    private var unitList: List<GoodsUnit>? = null

    private val goodsViews: MutableList<ExchangeGoodsItemView> = arrayListOf()

    fun setGoodsList(goodsList: List<Goods>): ChooseExchangeGoodsFragment {
        this.goodsList = goodsList
        return this
    }

    fun setGoodsUnitList(unitList: List<GoodsUnit>?): ChooseExchangeGoodsFragment {
        this.unitList = unitList
        return this
    }

    override fun layoutId(): Int = R.layout.choose_exchange_goods_fragment

    override fun initView() {
        goodsList?.apply {
            // Clearing the layout and goodsViews together keeps them matched if initView runs
            // again, so no row is counted twice.
            requireView().findViewById<LinearLayout>(R.id.goods_lay).removeAllViews()
            goodsViews.clear()
            this.forEach {
                ExchangeGoodsItemView(requireContext()).apply {
                    // toMutableList gives each row its own copy of the unit list; a null list
                    // stays null.
                    setGoodsUnitList(unitList?.toMutableList())
                    setGoods(it)
                    requireView().findViewById<LinearLayout>(R.id.goods_lay).addView(this)
                    goodsViews.add(this)
                }
            }
        }
    }

    /**
     * Affects only rows that already exist; before initView it does nothing.
     */
    fun selectAll() {
        goodsViews.forEach {
            it.selectAll()
        }
    }

    override fun initLis() {
        requireView().findViewById<TextView>(R.id.sure_btn).setOnClickListener {
            val selectedUnits = mutableListOf<GoodsUnit>()
            goodsViews.forEach {
                selectedUnits.addAll(it.selectUnit)
            }
            Intent().apply {
                putParcelableArrayListExtra("goods_unit_list", ArrayList(selectedUnits))
                // The extra holds the selected units of every row, in row order.
                requireActivity().setResult(Activity.RESULT_OK, this)
                requireActivity().finish()
            }
        }
    }

    companion object {
        fun newInstance(): ChooseExchangeGoodsFragment {
            return ChooseExchangeGoodsFragment()
        }
    }
}
