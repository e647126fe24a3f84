/*
 * Shows an invoice header form with a company variant and a personal variant, and submits it. The
 * host passes a header and an edit flag through the chained setters. initView fills the fields
 * from the header, initLis wires the radio group that switches forms and the submit button, and
 * initData closes the activity once the view model reports success. On submit, the visible form is
 * checked and packed into a string map, with titleType "1" for company or "2" for personal, plus
 * isDefault and, when editing, the header's id. The map then goes to InvoiceViewModel.addInvoice.
 */
package com.renromex.purchase.ui.my.invoice.fragment

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.common.BaseFragment
import com.renromex.database.bean.InvoiceHeader
import com.renromex.purchase.R
import com.util.toast.ToastUtils

/**
 * 发票信息
 */
class InvoiceFragment : BaseFragment() {

    companion object {
        fun newInstance() = InvoiceFragment()
    }

    private lateinit var viewModel: InvoiceViewModel

    /**
     * Null means a blank form: initView fills nothing and the company form stays selected.
     */
    private var header: InvoiceHeader? = null

    /**
     * Kept in a plain field, not in arguments, so it holds only for this instance; the activity
     * sets it again on a restored one. It must be set before initView reads it.
     */
    fun setInvoiceHeader(header: InvoiceHeader?): InvoiceFragment {
        this.header = header
        return this
    }

    private var isEdit = false

    /**
     * Decides whether the company fields can be edited, whether submit is shown, and whether the
     * submit carries the header's id.
     */
    fun setIsEdit(isEdit: Boolean): InvoiceFragment {
        this.isEdit =isEdit
        return this
    }

    override fun initViewModel() {
        // Scoped to this fragment, not to the activity.
        viewModel = ViewModelProvider(this).get(InvoiceViewModel::class.java)
    }

    override fun layoutId(): Int {
        return R.layout.invoice_fragment
    }

    override fun initView() {
        // With no header the fields stay empty and the submit button keeps its layout visibility.
        header?.let { bean ->
            if (bean.titleType == "1") {
                requireView().findViewById<EditText>(R.id.title_et).setText(bean.titleName)
                requireView().findViewById<EditText>(R.id.title_et).isEnabled = isEdit
                requireView().findViewById<EditText>(R.id.no_et).setText(bean.taxNo)
                requireView().findViewById<EditText>(R.id.no_et).isEnabled = isEdit
                requireView().findViewById<EditText>(R.id.bank_et).setText(bean.bankName)
                requireView().findViewById<EditText>(R.id.bank_et).isEnabled = isEdit
                requireView().findViewById<EditText>(R.id.bank_no_et).setText(bean.bankAccount)
                requireView().findViewById<EditText>(R.id.bank_no_et).isEnabled = isEdit
                requireView().findViewById<EditText>(R.id.address_et).setText(bean.address)
                requireView().findViewById<EditText>(R.id.address_et).isEnabled = isEdit
                requireView().findViewById<EditText>(R.id.phone_et).setText(bean.telephone)
                requireView().findViewById<EditText>(R.id.phone_et).isEnabled = isEdit
                requireView().findViewById<EditText>(R.id.receiving_address_et).setText(bean.sendAddress)
                requireView().findViewById<EditText>(R.id.receiving_address_et).isEnabled = isEdit
                requireView().findViewById<EditText>(R.id.receiving_email_et).setText(bean.sendEmail)
                requireView().findViewById<EditText>(R.id.receiving_email_et).isEnabled = isEdit
            } else {
                requireView().findViewById<EditText>(R.id.name_et).setText(bean.titleName)
                // The personal contact field is filled from telephone, and submit sends it back
                // under the telephone key.
                requireView().findViewById<EditText>(R.id.email_et).setText(bean.telephone)
            }
            // When only viewing, the button is hidden, so no save can be sent.
            requireView().findViewById<TextView>(R.id.submit_btn).isVisible = isEdit
        }
    }

    /**
     * Starts true and changes only through the radio listener, which a personal header also
     * reaches by checking person_rb.
     */
    private var isCompany = true

    override fun initLis() {
        // Registered before person_rb may be checked below, so that check runs this listener and
        // switches to the personal form. The listener reads company_rb instead of checkedId, so
        // isCompany always follows the button's state.
        requireView().findViewById<RadioGroup>(R.id.title_type_rg).setOnCheckedChangeListener { group, checkedId ->
            isCompany = requireView().findViewById<RadioButton>(R.id.company_rb).isChecked
            if (isCompany) {
                requireView().findViewById<ConstraintLayout>(R.id.person_lay).isVisible = false
                requireView().findViewById<ConstraintLayout>(R.id.company_lay).isVisible = true
                requireView().findViewById<ConstraintLayout>(R.id.company_sub_lay).isVisible = true
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.company_lay).isVisible = false
                requireView().findViewById<ConstraintLayout>(R.id.company_sub_lay).isVisible = false
                requireView().findViewById<ConstraintLayout>(R.id.person_lay).isVisible = true
            }
        }
        // A personal header opens on the personal form.
        if (header != null && header?.titleType != "1") requireView().findViewById<RadioButton>(R.id.person_rb).isChecked = true

        requireView().findViewById<TextView>(R.id.submit_btn).setOnClickListener {
            // Keys are the request's field names, values are trimmed, and only the branch in use
            // adds its fields.
            val map = mutableMapOf<String, String>()
            // 添加
            if (isCompany) {
                val title = requireView().findViewById<EditText>(R.id.title_et).text.toString().trim()
                val no = requireView().findViewById<EditText>(R.id.no_et).text.toString().trim()
                val bankName = requireView().findViewById<EditText>(R.id.bank_et).text.toString().trim()
                val bankAccount = requireView().findViewById<EditText>(R.id.bank_no_et).text.toString().trim()
                val address = requireView().findViewById<EditText>(R.id.address_et).text.toString().trim()
                val phone = requireView().findViewById<EditText>(R.id.phone_et).text.toString().trim()
                val receivingAddress = requireView().findViewById<EditText>(R.id.receiving_address_et).text.toString().trim()
                val receivingEmail = requireView().findViewById<EditText>(R.id.receiving_email_et).text.toString().trim()
                // Only the title and the tax number are required; the other six fields are sent
                // even when blank, so an empty bank name goes as "".
                if (title.isBlank()) {
                    ToastUtils.show(R.string.please_enter_invoice_company_name)
                    return@setOnClickListener
                }
                if (no.isBlank()) {
                    ToastUtils.show(R.string.please_enter_invoice_no_tip)
                    return@setOnClickListener
                }
                map["titleName"] = title
                map["taxNo"] = no
                map["telephone"] = phone
                map["bankName"] = bankName
                map["bankAccount"] = bankAccount
                map["address"] = address
                map["sendEmail"] = receivingEmail
                map["sendAddress"] = receivingAddress
                map["titleType"] = "1"
            } else {
                val name = requireView().findViewById<EditText>(R.id.name_et).text.toString().trim()
                val email = requireView().findViewById<EditText>(R.id.email_et).text.toString().trim()
                // The personal form requires both the name and the contact.
                if (name.isBlank()) {
                    ToastUtils.show(R.string.please_fill_in_real_name)
                    return@setOnClickListener
                }
                if (email.isBlank()) {
                    ToastUtils.show(R.string.fill_in_invoice_email_or_phone)
                    return@setOnClickListener
                }
                map["titleName"] = name
                map["telephone"] = email
                map["titleType"] = "2"
            }
            // A checked box sends "1" and an unchecked one sends "0".
            map["isDefault"] = if (!requireView().findViewById<CheckBox>(R.id.default_cb).isChecked) "0" else "1"
            // An edit carries the header's id, so the header is saved in place.
            if (isEdit) header?.let { map["id"] = it.id.toString() }
            // The outcome comes back through addResult, which initData observes.
            viewModel.addInvoice(map)
        }
    }

    override fun initData() {
        // Only true acts. On false the form stays open for another try, and the view model has
        // already shown the message.
        viewModel.addResult.observe(viewLifecycleOwner) {
            if (it) {
                // RESULT_OK tells the caller a header was added or edited.
                requireActivity().setResult(Activity.RESULT_OK)
                // setResult runs before finish, so the caller receives RESULT_OK.
                requireActivity().finish()
            }
        }
    }

}
