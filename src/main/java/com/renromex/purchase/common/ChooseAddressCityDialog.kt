/*
 * A bottom sheet dialog that walks the user through picking an address in four levels: province,
 * city, district and street. The caller pushes each level's list in through the set…Datas methods,
 * and one RecyclerView switches between four adapters that are created on first use. Picking a new
 * item stores it, clears every deeper choice and asks the view model for the next level. The
 * caller then has to pass that result back through the matching setter. Picking a street calls
 * done, which hands all four choices to the listener and closes the dialog. The setters use the
 * content views, so they can only run after onCreate has set the layout.
 */
package com.renromex.purchase.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.BaseRecycleAdapter
import com.common.RecycleViewOnItemClickListener
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.bean.City
import com.renromex.database.bean.District
import com.renromex.database.bean.Province
import com.renromex.database.bean.Street
import com.renromex.purchase.R
import com.util.ScreenUtils
import kotlinx.android.synthetic.main.dialog_add_address_choose_city.*

class ChooseAddressCityDialog(context: Context, private val viewModel: ProvinceCityDistrictViewModel) :
    Dialog(context, R.style.DialogBottom) {
    // The last list pushed for each level is kept here so the tab handlers can show it again
    // without a new request. Tapping the item that is already chosen also relies on the next
    // level's list being stored here.
    private var provinceDatas: List<Province>? = null
    private var cityDatas: List<City>? = null
    private var districtDatas: List<District>? = null
    private var streetDatas: List<Street>? = null

    // Each adapter is built the first time its level receives data, and later lists reuse it
    // through update. This way its click listener is registered only once.
    private var provinceAdapter: ProvinceAdapter? = null
    private var cityAdapter: CityAdapter? = null
    private var districtAdapter: DistrictAdapter? = null
    private var streetAdapter: StreetAdapter? = null

    // The current selection is public to read but only changes inside the dialog. Choosing
    // something at one level always sets every deeper level back to null.
    var province: Province? = null
        private set
    var city: City? = null
        private set
    var district: District? = null
        private set
    var street: Street? = null
        private set

    // The value is 1 to 4, from province down to street, and the item handlers pass it to
    // changeLabelView.
    private var level = 1    // 1-省级/直辖市  2-市级  3-区/县级  4-街道级别
    // This may stay null, in which case done only dismisses the dialog.
    private var listener: ChooseCityListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because the synthetic view references used by the
        // following steps resolve against it.
        setContentView(R.layout.dialog_add_address_choose_city)
        initRecycler()
        initLis()
        setStyle()
    }

    private fun initRecycler() {
        // One vertical list with dividers serves all four levels. Only its adapter is swapped.
        recycler_view.layoutManager = LinearLayoutManager(context)
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        recycler_view.addItemDecoration(divider)
    }

    private fun initLis() {
        close_iv.setOnClickListener { dismiss() }
        // Going back to the province tab hides the indicator and clears city, district and street.
        // The province is kept, so its row still shows as checked in the cached list.
        province_tv.setOnClickListener {
            level = 1
            indicator_lay.visibility = View.GONE
            setTextBlackColor()
            province_tv.setSelected(true)
            title_tv.text = "选择省份/地区"
            city = null
            district = null
            street = null
            provinceDatas?.apply { setProvinceDatas(this) }
        }
        // This only reacts while a city is selected. It shows the cached city list and uses
        // changeLabelView(1) to reset the labels below the city tab.
        city_tv.setOnClickListener {
            if (city != null) {
                level = 2
                setTextBlackColor()
                city_tv.setSelected(true)
                changeLabelView(level - 1)
                cityDatas?.apply { setCityDatas(this) }
                district = null
                street = null
            }
        }
        // This only reacts while a district is selected. It shows the cached district list, uses
        // changeLabelView(2) for the labels and clears the street.
        district_tv.setOnClickListener {
            if (district != null) {
                level = 3
                setTextBlackColor()
                district_tv.setSelected(true)
                title_tv.text = ""
                changeLabelView(level - 1)
                districtDatas?.apply { setDistrictDatas(this) }
                street = null
            }
        }
        // This only reacts while a street is selected. It refreshes the street adapter with the
        // cached list.
        street_tv.setOnClickListener {
            if (street != null) {
                level = 4
                setTextBlackColor()
                street_tv.setSelected(true)
                title_tv.text = "选择街道"
                streetDatas?.apply { streetAdapter!!.update(this) }
            }
        }
    }

    // Clears the highlight on all four tabs so that the caller can then highlight exactly one.
    private fun setTextBlackColor() {
        province_tv.setSelected(false)
        city_tv.setSelected(false)
        district_tv.setSelected(false)
        street_tv.setSelected(false)
    }

    // Makes the window full width and 200 px shorter than the screen, docked at the bottom. For
    // example, a 1920 px tall screen gives a height of 1720 px.
    private fun setStyle() {
        val window = window
        val layoutParams = window!!.attributes
        layoutParams.width = ScreenUtils.getScreenWidth()
        layoutParams.height = ScreenUtils.getScreenHeight() - 200
        window.attributes = layoutParams
        window.setGravity(Gravity.BOTTOM)
    }

    // Stores the list, creates or updates the province adapter, makes it the active adapter and
    // scrolls back to the first row.
    fun setProvinceDatas(datas: List<Province>) {
        provinceDatas = datas
        if (provinceAdapter == null) {
            provinceAdapter = ProvinceAdapter(context, datas)
            provinceAdapter!!.setOnItemClickListener(object : RecycleViewOnItemClickListener<Province> {
                override fun onItemClick(view: View, item: Province, position: Int) {
                    // A new or different province is stored, and cities are requested for it, with
                    // the list arriving later through setCityDatas. Tapping the province that is
                    // already chosen (same provinceId) reuses the cached city list instead.
                    if (null == province || province!!.provinceId != item.provinceId) {
                        province = item
                        DialogUtil.showProgressDialog(context)
                        viewModel.getCityList(item.provinceId)
                    } else {
                        setCityDatas(cityDatas!!)
                    }
                    // Both branches end by clearing the deeper choices and switching the indicator
                    // to the city prompt.
                    level = 1
                    city = null
                    district = null
                    street = null
                    changeLabelView(level)
                    // province is non-null here in both branches: the first branch has just set
                    // it, and the second only runs when it already matched.
                    province_tv.text = province!!.provinceName
                }
            })
        } else {
            provinceAdapter!!.update(datas)
        }
        recycler_view.adapter = provinceAdapter
        recycler_view.scrollToPosition(0)
    }

    // Same pattern as setProvinceDatas, one level down, with items told apart by cityId.
    fun setCityDatas(datas: List<City>) {
        cityDatas = datas
        if (cityAdapter == null) {
            cityAdapter = CityAdapter(context, datas)
            cityAdapter!!.setOnItemClickListener(object : RecycleViewOnItemClickListener<City> {
                override fun onItemClick(view: View, item: City, position: Int) {
                    // A different cityId triggers a district request. The same city shows the
                    // cached district list again.
                    if (null == city || city!!.cityId != item.cityId) {
                        city = item
                        DialogUtil.showProgressDialog(context)
                        viewModel.getDistrictList(item.cityId)
                    } else {
                        setDistrictDatas(districtDatas!!)
                    }
                    // Clears district and street and moves the indicator to the district prompt.
                    level = 2
                    district = null
                    street = null
                    changeLabelView(level)
                    city_tv.text = item.cityName
                }
            })
        } else {
            cityAdapter!!.update(datas)
        }
        recycler_view.adapter = cityAdapter
        recycler_view.scrollToPosition(0)
    }

    // Same pattern as setProvinceDatas for districts, with items compared by regionId.
    fun setDistrictDatas(datas: List<District>) {
        districtDatas = datas
        if (districtAdapter == null) {
            districtAdapter = DistrictAdapter(context, datas)
            districtAdapter!!.setOnItemClickListener(object : RecycleViewOnItemClickListener<District> {
                override fun onItemClick(view: View, item: District, position: Int) {
                    // A different regionId triggers a street request. The same district shows the
                    // cached street list again.
                    if (null == district || district!!.regionId != item.regionId) {
                        district = item
                        DialogUtil.showProgressDialog(context)
                        viewModel.getStreetList(item.regionId)
                    } else {
                        setStreetDatas(streetDatas!!)
                    }
                    level = 3
                    street = null
                    changeLabelView(level)
                    district_tv.text = item.regionName
                }
            })
        } else {
            districtAdapter!!.update(datas)
        }
        recycler_view.adapter = districtAdapter
        recycler_view.scrollToPosition(0)
    }

    // Same create-or-update pattern as the other setters. Streets are the last level, so a tap
    // finishes the selection and requests nothing further.
    fun setStreetDatas(datas: List<Street>) {
        streetDatas = datas
        if (streetAdapter == null) {
            streetAdapter = StreetAdapter(context, datas)
            streetAdapter!!.setOnItemClickListener(object : RecycleViewOnItemClickListener<Street> {
                override fun onItemClick(view: View, item: Street, position: Int) {
                    // The street is stored before done runs, because done reads it together with
                    // the other three selections.
                    level = 4
                    changeLabelView(level)
                    street = item
                    street_tv.text = item.streetName
                    done()
                }
            })
        } else {
            streetAdapter!!.update(datas)
        }
        recycler_view.adapter = streetAdapter
        recycler_view.scrollToPosition(0)
    }

    // Passing null removes the callback, and done then only dismisses.
    fun setChooseCityListener(chooseCityListener: ChooseCityListener?) {
        listener = chooseCityListener
    }

    // 按选择级别更新标签和指示器
    private fun changeLabelView(level: Int) {
        // Each case shows the tabs and dots up to the next level and hides the deeper ones. Level
        // 1, for example, hides the district and street tabs and highlights the city tab as a
        // prompt. Any other level value only clears the highlights and shows the indicator.
        setTextBlackColor()
        indicator_lay.visibility = View.VISIBLE
        when (level) {
            1 -> {
                dot2.setBackgroundResource(R.drawable.choose_address_dot_n)
                line2.visibility = View.GONE
                dot3.visibility = View.GONE
                line3.visibility = View.GONE
                dot4.visibility = View.GONE
                district_tv.visibility = View.GONE
                street_tv.visibility = View.GONE
                title_tv.text = "请选择城市"
                city_tv.text = "请选择城市"
                city_tv.isSelected = true
            }
            2 -> {
                line2.visibility = View.VISIBLE
                dot2.setBackgroundResource(R.drawable.choose_address_dot_s)
                dot3.setBackgroundResource(R.drawable.choose_address_dot_n)
                dot3.visibility = View.VISIBLE
                district_tv.visibility = View.VISIBLE
                street_tv.visibility = View.GONE
                line3.visibility = View.GONE
                dot4.visibility = View.GONE
                title_tv.text = "请选择区县"
                district_tv.text = "请选择区县"
                district_tv.isSelected = true
            }
            3 -> {
                line3.visibility = View.VISIBLE
                dot4.visibility = View.VISIBLE
                dot3.setBackgroundResource(R.drawable.choose_address_dot_s)
                dot4.setBackgroundResource(R.drawable.choose_address_dot_n)
                street_tv.visibility = View.VISIBLE
                title_tv.text = "请选择街道"
                street_tv.text = "请选择街道"
                street_tv.isSelected = true
            }
            // All four levels are chosen, so only the last dot changes to its selected drawable.
            4 -> dot4.setBackgroundResource(R.drawable.choose_address_dot_s)
        }
    }

    // This is public, so it can run before every level is chosen. The listener then receives nulls
    // for the levels not yet picked.
    fun done() {
        if (null != listener) {
            listener!!.done(province, city, district, street)
        }
        dismiss()
    }

    // These are inner classes, so each row checks the dialog's current selection when it binds. A
    // selection made before the list is shown then appears with its check mark.
    private inner class ProvinceAdapter(context: Context, list: List<Province>) :
        BaseRecycleAdapter<Province>(context, list) {
        override fun getLayoutId() = R.layout.item_choose_address_view

        override fun convertContentView(itemView: View, item: Province?, position: Int) {
            val item_name_tv = itemView.findViewById<TextView>(R.id.item_name_tv)
            item_name_tv.text = item!!.provinceName
            val checked_iv = itemView.findViewById<ImageView>(R.id.checked_iv)
            if (isChecked(item)) {
                checked_iv.visibility = View.VISIBLE
                item_name_tv.isSelected = true
            } else {
                checked_iv.visibility = View.GONE
                item_name_tv.isSelected = false
            }
            // A tap on the row is passed to the listener registered on the adapter, together with
            // the item and its position.
            itemView.setOnClickListener { itemClickListener?.onItemClick(itemView, item, position) }
        }

        // 判断是否已经选中
        private fun isChecked(item: Province) = null != province && province!!.provinceId == item.provinceId
    }

    // Same row binding as ProvinceAdapter, showing cityName and checking against the selected
    // city.
    private inner class CityAdapter(context: Context, list: List<City>) :
        BaseRecycleAdapter<City>(context, list) {
        override fun getLayoutId() = R.layout.item_choose_address_view

        override fun convertContentView(itemView: View, item: City?, position: Int) {
            val item_name_tv = itemView.findViewById<TextView>(R.id.item_name_tv)
            item_name_tv.text = item!!.cityName
            val checked_iv = itemView.findViewById<ImageView>(R.id.checked_iv)
            if (isChecked(item)) {
                checked_iv.visibility = View.VISIBLE
                item_name_tv.isSelected = true
            } else {
                checked_iv.visibility = View.GONE
                item_name_tv.isSelected = false
            }
            itemView.setOnClickListener { itemClickListener?.onItemClick(itemView, item, position) }
        }

        // 判断是否已经选中
        private fun isChecked(item: City) = null != city && city!!.cityId == item.cityId
    }

    // Same row binding as ProvinceAdapter, showing regionName and checking against the selected
    // district.
    private inner class DistrictAdapter(context: Context, list: List<District>) :
        BaseRecycleAdapter<District>(context, list) {
        override fun getLayoutId() = R.layout.item_choose_address_view

        override fun convertContentView(itemView: View, item: District?, position: Int) {
            val item_name_tv = itemView.findViewById<TextView>(R.id.item_name_tv)
            item_name_tv.text = item!!.regionName
            val checked_iv = itemView.findViewById<ImageView>(R.id.checked_iv)
            if (isChecked(item)) {
                checked_iv.visibility = View.VISIBLE
                item_name_tv.isSelected = true
            } else {
                checked_iv.visibility = View.GONE
                item_name_tv.isSelected = false
            }
            itemView.setOnClickListener { itemClickListener?.onItemClick(itemView, item, position) }
        }

        // 判断是否已经选中
        private fun isChecked(item: District) = null != district && district!!.regionId == item.regionId
    }

    // Same row binding as ProvinceAdapter, showing streetName and checking against the selected
    // street by streetId.
    private inner class StreetAdapter(context: Context, list: List<Street>) :
        BaseRecycleAdapter<Street>(context, list) {
        override fun getLayoutId() = R.layout.item_choose_address_view

        override fun convertContentView(itemView: View, item: Street?, position: Int) {
            val item_name_tv = itemView.findViewById<TextView>(R.id.item_name_tv)
            item_name_tv.text = item!!.streetName
            val checked_iv = itemView.findViewById<ImageView>(R.id.checked_iv)
            if (isChecked(item)) {
                checked_iv.visibility = View.VISIBLE
                item_name_tv.isSelected = true
            } else {
                checked_iv.visibility = View.GONE
                item_name_tv.isSelected = false
            }
            itemView.setOnClickListener { itemClickListener?.onItemClick(itemView, item, position) }
        }

        // 判断是否已经选中
        private fun isChecked(item: Street) = null != street && street!!.streetId == item.streetId
    }

    // Called from done with whatever is selected at that moment. Every argument is nullable
    // because done can run before all levels are chosen.
    interface ChooseCityListener {
        fun done(province: Province?, city: City?, district: District?, street: Street?)
    }
}
