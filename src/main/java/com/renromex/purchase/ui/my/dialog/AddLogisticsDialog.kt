/*
 * Collects a logistics number, company, recipient name, phone and address in a dialog and hands
 * them to submitListener once all five are non-blank. onCreate sets the layout first, then wires
 * the confirm button, then widens the window. This order matters because initLis looks up views
 * that exist only after setContentView. Fields are read trimmed and checked in form order, and the
 * first blank one shows its own toast and stops the submit. The dialog does not dismiss itself
 * after a submit.
 */
package com.renromex.purchase.ui.my.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.renromex.purchase.R
import com.util.ScreenUtils
import com.util.toast.ToastUtils

class AddLogisticsDialog(context: Context) : Dialog(context, R.style.dialog) {

    /**
     * Receives the five trimmed, non-blank values in the order they appear on the form.
     */
    interface LogisticsSubmitListener {
        fun submit(no: String, company: String, name: String, phone: String, address: String)
    }

    /**
     * While this is null, a valid submit has no effect.
     */
    var submitListener: LogisticsSubmitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_logistics_view)
        initLis()
        setStyle()
    }

    private fun initLis() {
        findViewById<TextView>(R.id.sure_tv).setOnClickListener { view ->
            val no = findViewById<EditText>(R.id.no_et).text.toString().trim()
            val company = findViewById<EditText>(R.id.company_et).text.toString().trim()
            val name = findViewById<EditText>(R.id.name_et).text.toString().trim()
            val phone = findViewById<EditText>(R.id.phone_et).text.toString().trim()
            val address = findViewById<EditText>(R.id.address_et).text.toString().trim()
            // Values are trimmed first, so a field holding only spaces counts as blank.
            if (no.isBlank()) {
                ToastUtils.show(R.string.please_fill_in_logistics_no)
                return@setOnClickListener
            }
            if (company.isBlank()) {
                ToastUtils.show(R.string.please_fill_in_logistics_company)
                return@setOnClickListener
            }
            if (name.isBlank()) {
                ToastUtils.show(R.string.please_fill_in_logistics_user_name)
                return@setOnClickListener
            }
            if (phone.isBlank()) {
                ToastUtils.show(R.string.please_fill_in_logistics_user_phone)
                return@setOnClickListener
            }
            if (address.isBlank()) {
                ToastUtils.show(R.string.please_fill_in_logistics_address)
                return@setOnClickListener
            }
            submitListener?.submit(no, company, name, phone, address)
        }
    }

    /**
     * Sets the window width to the screen width minus 100; for example, 1080 becomes 980. window!!
     * throws if the dialog has no window.
     */
    private fun setStyle() {
        window!!.run {
            val params = attributes
            params.width = ScreenUtils.getScreenWidth() - 100
            attributes = params
        }
    }
}
