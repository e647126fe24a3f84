/*
 * Shows a form for creating or editing a delivery address and sends it through
 * AddAddressViewModel. Region lists come from ProvinceCityDistrictViewModel as LiveData and are
 * fed into a lazily created ChooseAddressCityDialog. When that dialog is dismissed, its province,
 * city, district and street are copied into this fragment's fields. saveAddress checks the input,
 * builds a parameter map and calls edit when an Address was supplied, otherwise add. A true
 * postResult sets RESULT_OK and finishes the host activity.
 */
package com.renromex.purchase.ui.my.fragment

import android.app.Activity
import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.common.BaseFragment
import com.nordatec.view.dialog.DialogUtil
import com.renromex.database.bean.Address
import com.renromex.database.bean.City
import com.renromex.database.bean.District
import com.renromex.database.bean.Province
import com.renromex.database.bean.Street
import com.renromex.purchase.R
import com.renromex.purchase.common.ChooseAddressCityDialog
import com.renromex.purchase.common.ProvinceCityDistrictViewModel
import com.util.toast.ToastUtils
import java.util.LinkedHashMap

class AddAddressFragment : BaseFragment() {
    private lateinit var viewModel: AddAddressViewModel
    private lateinit var addressViewModel: ProvinceCityDistrictViewModel
    /**
     * Non-null means edit mode. It is set through setAddress(Address) before the view exists and
     * is read by the private setAddress() during initData to prefill the form.
     */
    private var address: Address? = null

    private var addressDialog: ChooseAddressCityDialog? = null
    /**
     * The current region selection, filled either by the prefill or by the dialog's dismiss
     * listener. saveAddress requires district to be non-null.
     */
    private var province: Province? = null
    private var city: City? = null
    private var district: District? = null
    private var street: Street? = null // 街道数据

    companion object {
        fun newInstance() = AddAddressFragment()
    }

    fun setAddress(address: Address?): AddAddressFragment {
        this.address = address
        return this
    }

    override fun layoutId(): Int {
        return R.layout.add_address_fragment
    }

    override fun initViewModel() {
        viewModel = ViewModelProvider(this).get(AddAddressViewModel::class.java)
        addressViewModel = ViewModelProvider(this).get(ProvinceCityDistrictViewModel::class.java)
        // The province list is requested at once, but addressDialog is still null here, so the
        // observer's safe call drops this first result.
        addressViewModel.getProvinceList()
    }


    override fun initData() {
        // Every region observer hides the progress dialog shown by the click listener and passes
        // the list to the dialog only if it already exists.
        addressViewModel.provinceList.observe(viewLifecycleOwner) { result ->
            DialogUtil.dismissProgressDialog()
            addressDialog?.setProvinceDatas(result)
        }
        addressViewModel.cityList.observe(viewLifecycleOwner) { result ->
            DialogUtil.dismissProgressDialog()
            addressDialog?.setCityDatas(result)
        }
        addressViewModel.districtList.observe(viewLifecycleOwner) { result ->
            DialogUtil.dismissProgressDialog()
            addressDialog?.setDistrictDatas(result)
        }
        addressViewModel.streetList.observe(viewLifecycleOwner) { result ->
            DialogUtil.dismissProgressDialog()
            addressDialog?.setStreetDatas(result)
        }

        // Only a true result closes the screen; false leaves the form open for another attempt.
        viewModel.postResult.observe(viewLifecycleOwner) { result ->
            if (result) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }
        setAddress()
    }

    override fun initLis() {
        requireView().findViewById<LinearLayout>(R.id.choose_city_lay).setOnClickListener {
            // On the first click the dialog does not exist yet, so provinces are fetched again to
            // fill the dialog that showAddressDialog is about to create.
            if (addressDialog == null) {
                DialogUtil.showProgressDialog(requireContext())
                addressViewModel.getProvinceList()
            }
            showAddressDialog()
        }
        requireView().findViewById<TextView>(R.id.save_btn).setOnClickListener { saveAddress() }
    }

    private fun setAddress() {
        address?.let { address ->
            requireView().findViewById<EditText>(R.id.name_et).setText(address.receiptName)
            requireView().findViewById<EditText>(R.id.phone_et).setText(address.receiptPhone)
            // The stored receiptAddress starts with the joined region names, so removing them
            // leaves only the detail text. For example, province "A", city "B", region "C", street
            // "D" and receiptAddress "ABCDRoom 1" give "Room 1".
            requireView().findViewById<EditText>(R.id.address_et).setText(address.receiptAddress.replace(address.province + address.city + address.region + address.street, ""))
            // Builds a label with one line per non-empty region part. If every part is empty, the
            // hint text is shown instead.
            val sb = StringBuilder()
            if (!TextUtils.isEmpty(address.province)) {
                sb.append(address.province)
            }
            if (!TextUtils.isEmpty(address.city)) {
                sb.append("\n").append(address.city)
            }
            if (!TextUtils.isEmpty(address.region)) {
                sb.append("\n").append(address.region)
            }
            if (!TextUtils.isEmpty(address.street)) {
                sb.append("\n").append(address.street)
            }
            if (TextUtils.isEmpty(sb.toString())) {
                requireView().findViewById<TextView>(R.id.choose_desc_tv).setText(R.string.please_select_province_city_district)
            } else {
                requireView().findViewById<TextView>(R.id.address_tv).setText(sb.toString())
                requireView().findViewById<TextView>(R.id.choose_desc_tv).text = ""
            }
            requireView().findViewById<Switch>(R.id.switch_view).isChecked = address.isDefault == 1
            // Placeholder objects carry only names so saveAddress can send the existing region
            // unchanged without opening the dialog. District is always set here, so validation
            // passes in edit mode.
            province = Province().apply { provinceName = address.province }
            city = City().apply { cityName = address.city }
            district = District().apply { regionName = address.region }
            if (!TextUtils.isEmpty(address.street)) {
                street = Street().apply { streetName = address.street }
            }
        }
    }

    /**
     * 保存地址
     */
    private fun saveAddress() {
        val receiptName = requireView().findViewById<EditText>(R.id.name_et).text.toString().trim()
        val receiptPhone = requireView().findViewById<EditText>(R.id.phone_et).text.toString().trim()
        val address = requireView().findViewById<EditText>(R.id.address_et).text.toString().trim()
        if (TextUtils.isEmpty(receiptName)) {
            ToastUtils.show(R.string.please_fill_your_name)
            return
        }
        if (TextUtils.isEmpty(receiptPhone)) {
            ToastUtils.show(R.string.please_fill_your_phone)
            return
        }
        // Province and city are read with !! below, so they are expected to be set whenever
        // district is.
        if (district == null) {
            ToastUtils.show(R.string.please_select_province_city_district)
            return
        }

        if (TextUtils.isEmpty(address)) {
            ToastUtils.show(R.string.please_fill_detailed_address)
            return
        }
        // LinkedHashMap keeps the parameters in insertion order.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["receiptName"] = receiptName
        params["receiptPhone"] = receiptPhone
        params["isDefault"] = (if (requireView().findViewById<Switch>(R.id.switch_view).isChecked) "1" else "0")
        params["province"] = province!!.provinceName
        params["city"] = city!!.cityName
        params["region"] = district!!.regionName
        if (street != null) {
            // The same concatenation that setAddress strips off when prefilling. For example,
            // "A"+"B"+"C"+"D"+"Room 1" gives "ABCDRoom 1".
            params["receiptAddress"] = province!!.provinceName + city!!.cityName + district!!.regionName + street!!.streetName + address
            // The street key is sent only when the name is non-empty, even if a Street object
            // exists.
            if (!TextUtils.isEmpty(street?.streetName)) params["street"] = street!!.streetName
        } else {
            params["receiptAddress"] = province!!.provinceName + city!!.cityName + district!!.regionName + address
        }
        // The presence of the prefilled Address decides between edit, which sends its id, and add.
        if (this.address != null) {
            params["id"] = this.address!!.id.toString()
            viewModel.edit(params)
        }  else {
            viewModel.add(params)
        }
    }

    /**
     * 地址弹框
     */
    private fun showAddressDialog() {
        if (addressDialog == null) {
            addressDialog = ChooseAddressCityDialog(requireContext(), addressViewModel)
            // The listener is registered once, when the dialog is created. On every dismissal it
            // overwrites the fields with the dialog's current selection, which can be null and can
            // replace prefilled values.
            addressDialog!!.setOnDismissListener {
                province = addressDialog!!.province
                city = addressDialog!!.city
                district = addressDialog!!.district
                street = addressDialog!!.street
                val sb = StringBuilder()
                if (province != null) {
                    sb.append(province!!.provinceName)
                }
                if (city != null) {
                    sb.append("\n").append(city!!.cityName)
                }
                if (district != null) {
                    sb.append("\n").append(district!!.regionName)
                }
                if (street != null) {
                    sb.append("\n").append(street!!.streetName)
                }
                if (TextUtils.isEmpty(sb.toString())) {
                    requireView().findViewById<TextView>(R.id.choose_desc_tv).setText(R.string.please_select_province_city_district)
                } else {
                    requireView().findViewById<TextView>(R.id.address_tv).setText(sb.toString())
                    requireView().findViewById<TextView>(R.id.choose_desc_tv).text = ""
                }
            }
        }
        // The dialog is not shown over a finishing activity, and it is not shown a second time
        // while already visible.
        if (!requireActivity().isFinishing && !addressDialog!!.isShowing) {
            addressDialog!!.show()
        }
    }
}
