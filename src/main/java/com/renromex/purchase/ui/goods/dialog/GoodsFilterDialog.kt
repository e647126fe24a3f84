/*
 * A panel that slides in from the right lets the user narrow a goods list by brand, category, unit
 * and price range. It collects the choices in a GoodsFilter and hands them back as JSON in params.
 * The three grids are filled from the GoodsFilterBean given to the constructor. A row tap marks
 * that row in its adapter and writes the row's id into the filter, and an "all" label clears both.
 * Submit parses the prices, serializes the filter under "goodsFilterDto" and calls the listener.
 * Cancel empties the rows, the fields and params, then calls itemClick(true).
 */
package com.renromex.purchase.ui.goods.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.common.BaseRecycleAdapter
import com.common.RecycleViewOnItemClickListener
import com.renromex.database.bean.GoodsFilter
import com.renromex.database.bean.GoodsFilterBean
import com.renromex.database.bean.GoodsFilterBrand
import com.renromex.database.bean.GoodsFilterCategory
import com.renromex.database.bean.GoodsFilterUnitInfo
import com.renromex.database.image.ServerImg
import com.renromex.purchase.R
import com.util.ScreenUtils
import com.util.SizeUtils
import com.util.glide.ImageLoadCouplingUtil
import kotlinx.android.synthetic.main.dialog_goods_filter.*
import kotlinx.android.synthetic.main.item_goods_filter_img_view.view.*
import kotlinx.android.synthetic.main.item_goods_filter_text_view.view.*

class GoodsFilterDialog(context: Context, private val filterBean: GoodsFilterBean) :
    Dialog(context, R.style.DialogRight) {

    // Called after the dialog is dismissed: submit calls itemClick() with the default false, and
    // cancel calls itemClick(true), so one callback can tell the two apart.
    var dialogClickListener: DialogItemClickListener? = null
    // Read by the caller from inside itemClick. After a submit it holds the single key
    // "goodsFilterDto", overwritten on each submit. Cancel clears it before the callback, so the
    // caller then sees an empty map.
    val params: MutableMap<String, String> = mutableMapOf()
    // Ids and prices of 0 are what the dialog writes for "all" and for a blank price field.
    private lateinit var filter: GoodsFilter
    private lateinit var brandAdapter: BrandAdapter
    private lateinit var classifyAdapter: CategoryAdapter
    private lateinit var specificationAdapter: UnitAdapter

    // Runs on the first show(). setContentView must come before initView and initLis, because the
    // synthetic view properties look views up in this content.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_goods_filter)

        initView()
        initLis()
        setStyle()
    }

    private fun initView() {
        // Each of the three grids uses three columns.
        brand_recycler.layoutManager = GridLayoutManager(context, 3)

        // The same two decoration instances go to all three grids. The HORIZONTAL one draws its
        // drawable beside each item and the VERTICAL one below it, which spaces cells in both
        // directions.
        val itemDecoration1 = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        // The !! throws at creation if the drawable resource cannot be resolved.
        itemDecoration1.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_trans_h_5dp)!!)

        val itemDecoration2 = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemDecoration2.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_trans_v_5dp)!!)

        brand_recycler.addItemDecoration(itemDecoration1)
        brand_recycler.addItemDecoration(itemDecoration2)

        classify_recycler.layoutManager = GridLayoutManager(context, 3)
        classify_recycler.addItemDecoration(itemDecoration1)
        classify_recycler.addItemDecoration(itemDecoration2)

        specification_recycler.layoutManager = GridLayoutManager(context, 3)
        specification_recycler.addItemDecoration(itemDecoration1)
        specification_recycler.addItemDecoration(itemDecoration2)

        // The lists come straight from the bean and may be null. Each adapter sets the row's
        // checked flag before this listener runs. Tapping an already chosen row keeps it chosen,
        // so the "all" label is the only way to unset a group.
        brandAdapter = BrandAdapter(context, filterBean.goodsBrands)
        brand_recycler.adapter = brandAdapter
        brandAdapter.itemClickListener = object : RecycleViewOnItemClickListener<GoodsFilterBrand> {
            override fun onItemClick(view: View, item: GoodsFilterBrand, position: Int) {
                filter.brandId = item.brandId
            }
        }

        // Same wiring as brands: a tap stores the category's id in the filter.
        classifyAdapter = CategoryAdapter(context, filterBean.goodsCategories)
        classify_recycler.adapter = classifyAdapter
        classifyAdapter.itemClickListener = object : RecycleViewOnItemClickListener<GoodsFilterCategory> {
            override fun onItemClick(view: View, item: GoodsFilterCategory, position: Int) {
                filter.categoryId = item.categoryId
            }
        }

        // Same wiring again: a tap stores the unit's id as goodsUnit.
        specificationAdapter = UnitAdapter(context, filterBean.goodsUnitInfoVos)
        specification_recycler.adapter = specificationAdapter
        specificationAdapter.itemClickListener = object : RecycleViewOnItemClickListener<GoodsFilterUnitInfo> {
            override fun onItemClick(view: View, item: GoodsFilterUnitInfo, position: Int) {
                filter.goodsUnit = item.unitId
            }
        }
    }

    private fun initLis() {
        // Each "all" label unchecks every row of its grid and sets the matching filter field back
        // to 0.
        all_brand_tv.setOnClickListener {
            brandAdapter.clearSelect()
            filter.brandId = 0
        }
        all_classify_tv.setOnClickListener {
            classifyAdapter.clearSelect()
            filter.categoryId = 0
        }
        all_specification_tv.setOnClickListener {
            specificationAdapter.clearSelect()
            filter.goodsUnit = 0
        }

        cancel_btn.setOnClickListener {
            brandAdapter.clearSelect()
            classifyAdapter.clearSelect()
            specificationAdapter.clearSelect()
            price_low_et.setText("")
            price_max_et.setText("")
            // The cleared rows and fields start a fresh filter for the next submit.
            filter = GoodsFilter()
            // dismiss() comes before params.clear(), but both finish before the listener runs, so
            // the caller only ever sees the cleared map.
            dismiss()
            params.clear()
            dialogClickListener?.itemClick(true)
        }


        submit_btn.setOnClickListener {
            // Dismissing first is fine, because the dialog's views and their text stay readable
            // after dismiss().
            dismiss()
            val startPrice = price_low_et.text.toString().trim()
            val endPrice = price_max_et.text.toString().trim()
            // Blank input gives 0, and any other text is trimmed and parsed as a base-10 int. For
            // example, " 30 " becomes 30, and an empty field becomes 0.
            filter.startPrice = if (startPrice.isBlank()) 0 else Integer.parseInt(startPrice)
            filter.endPrice = if (endPrice.isBlank()) 0 else Integer.parseInt(endPrice)
            // fastjson turns the filter's properties into one JSON string. It carries every field
            // set so far, including selections kept from earlier showings.
            val goodsFilter = JSON.toJSONString(filter)
            params["goodsFilterDto"] = goodsFilter
            dialogClickListener?.itemClick()
        }
    }

    private fun setStyle() {
        val window = this.window!!
        val layoutParams = window.attributes
        // Width is the screen width minus 80dp. For example, a 1080px screen at density 3 gives
        // 1080 − 240 = 840px.
        layoutParams.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80f)

        val dm = context.resources.displayMetrics
        val displayHeight = dm.heightPixels
        // Height fills the display below the status bar.
        layoutParams.height = displayHeight - ScreenUtils.getStatusBarHeight(context)

        window.attributes = layoutParams
        // With the DialogRight style, gravity RIGHT pins the panel to the right edge.
        window.setGravity(Gravity.RIGHT)
    }

    override fun show() {
        // The filter is made at the first showing and kept after it, as are the selected rows and
        // the price fields, so a later submit applies what the dialog still shows; cancel starts a
        // fresh one. This runs before super.show(), and therefore before the first onCreate, so the
        // lateinit filter is set before any listener can touch it.
        if (!::filter.isInitialized) filter = GoodsFilter()
        super.show()
    }

    // Callers implement this to learn when the dialog closed and whether params should be applied.
    interface DialogItemClickListener {
        fun itemClick(isCancel: Boolean = false)
    }

    // Shows brand logos in the grid. list and selectItem come from BaseRecycleAdapter, and
    // isChecked on each item holds the selection that drives the row background.
    private inner class BrandAdapter(
        context: Context,
        list: List<GoodsFilterBrand>?
    ) : BaseRecycleAdapter<GoodsFilterBrand>(context, list) {

        override fun getLayoutId(): Int = R.layout.item_goods_filter_img_view

        /**
         * Null items are skipped. logo holds a JSON array of ServerImg, and only the first entry's
         * pictureAddress is loaded into the row.
         */
        override fun convertContentView(itemView: View, item: GoodsFilterBrand?, position: Int) {
            if (item != null) {
                itemView.setBackgroundResource(if (item.isChecked) R.drawable.main_small_rect else R.drawable.main_bg_small_rect)
                ImageLoadCouplingUtil.getInstance().loadImage(JSON.parseArray(item.logo, ServerImg::class.java)[0].pictureAddress, itemView.img_iv)
                itemView.setOnClickListener {
                    // The selection is updated before the outer listener runs, so the row is
                    // already marked when the filter field is set.
                    updateCheckSelect(position)
                    itemClickListener?.onItemClick(itemView, item, position)
                }
            }
        }

        /**
         * Single choice: the previous selection and any row sharing its brandId are unchecked,
         * then the tapped row is checked and the whole grid redrawn. For example, with A checked,
         * tapping C leaves only C checked.
         */
        private fun updateCheckSelect(position: Int) {
            if (list.isNullOrEmpty()) {
                return
            }
            if (selectItem != null) {
                selectItem!!.isChecked = false
                for (brand in list!!) {
                    if (brand.brandId == selectItem!!.brandId) {
                        brand.isChecked = false
                        break
                    }
                }
                selectItem = list?.get(position)
                selectItem!!.isChecked = true
            } else {
                selectItem = list?.get(position)
                selectItem!!.isChecked = true
            }
            notifyDataSetChanged()
        }

        /**
         * Unchecks every row but leaves selectItem pointing at the old row. The next tap unchecks
         * that row again before checking the new one, which does no harm.
         */
        fun clearSelect() {
            for (brand in list!!) {
                brand.isChecked = false
            }
            notifyDataSetChanged()
        }
    }

    // Same single-choice scheme as BrandAdapter, but rows show categoryName as text and matching
    // uses categoryId.
    private inner class CategoryAdapter(
        context: Context,
        list: List<GoodsFilterCategory>?
    ) : BaseRecycleAdapter<GoodsFilterCategory>(context, list) {

        override fun getLayoutId(): Int = R.layout.item_goods_filter_text_view

        override fun convertContentView(
            itemView: View,
            item: GoodsFilterCategory?,
            position: Int
        ) {
            if (item != null) {
                itemView.setBackgroundResource(if (item.isChecked) R.drawable.main_small_rect else R.drawable.main_bg_small_rect)
                itemView.text_tv.text = item.categoryName
                itemView.setOnClickListener {
                    updateCheckSelect(position)
                    itemClickListener?.onItemClick(itemView, item, position)
                }
            }
        }

        /**
         * The previous choice is found by categoryId, the tapped position becomes selectItem, and
         * the grid is redrawn.
         */
        private fun updateCheckSelect(position: Int) {
            if (list.isNullOrEmpty()) {
                return
            }
            if (selectItem != null) {
                selectItem!!.isChecked = false
                for (category in list!!) {
                    if (category.categoryId == selectItem!!.categoryId) {
                        category.isChecked = false
                        break
                    }
                }
                selectItem = list?.get(position)
                selectItem!!.isChecked = true
            } else {
                selectItem = list?.get(position)
                selectItem!!.isChecked = true
            }
            notifyDataSetChanged()
        }

        /**
         * Resets the check flags on every category row, while selectItem stays as it was.
         */
        fun clearSelect() {
            for (category in list!!) {
                category.isChecked = false
            }
            notifyDataSetChanged()
        }
    }

    // Same scheme again for units: rows show unitName and matching uses unitId.
    private inner class UnitAdapter(
        context: Context,
        list: List<GoodsFilterUnitInfo>?
    ) : BaseRecycleAdapter<GoodsFilterUnitInfo>(context, list) {

        override fun getLayoutId(): Int = R.layout.item_goods_filter_text_view

        override fun convertContentView(
            itemView: View,
            item: GoodsFilterUnitInfo?,
            position: Int
        ) {
            if (item != null) {
                itemView.setBackgroundResource(if (item.isChecked) R.drawable.main_small_rect else R.drawable.main_bg_small_rect)
                itemView.text_tv.text = item.unitName
                itemView.setOnClickListener {
                    updateCheckSelect(position)
                    itemClickListener?.onItemClick(itemView, item, position)
                }
            }
        }

        /**
         * The previous unit is found by unitId and unchecked, then the tapped position is checked
         * and the grid redrawn.
         */
        private fun updateCheckSelect(position: Int) {
            if (list.isNullOrEmpty()) {
                return
            }
            if (selectItem != null) {
                selectItem!!.isChecked = false
                for (unit in list!!) {
                    if (unit.unitId == selectItem!!.unitId) {
                        unit.isChecked = false
                        break
                    }
                }
                selectItem = list?.get(position)
                selectItem!!.isChecked = true
            } else {
                selectItem = list?.get(position)
                selectItem!!.isChecked = true
            }
            notifyDataSetChanged()
        }

        /**
         * Resets the check flags on every unit row, while selectItem stays as it was.
         */
        fun clearSelect() {
            for (unit in list!!) {
                unit.isChecked = false
            }
            notifyDataSetChanged()
        }
    }
}
