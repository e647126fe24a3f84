/*
 * Shows a dialog for adding or editing a user. The title reads add or edit depending on isAdd, and
 * a non-null user prefills the name and phone, with the cursor placed after the name. The password
 * field is never prefilled, so it must be typed again in both modes. Confirm reads the trimmed
 * name, phone and password and checks them in that order: the name must be non-blank, the phone
 * must pass RegexUtils.isMobileSimple and the password must pass RegexUtils.isPwd. It stops at the
 * first failure and shows that field's toast. On success the dialog dismisses itself and then
 * calls userDataSubmitListener.
 */
package com.renromex.purchase.ui.my.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.renromex.database.bean.ManageUser
import com.renromex.purchase.R
import com.util.RegexUtils
import com.util.ScreenUtils
import com.util.toast.ToastUtils

/**
 * 添加/编辑用户Dialog
 */
public class AddUserDialog : Dialog {

    /**
     * Defaults to true, so a dialog built with only a context is titled add.
     */
    private val isAdd: Boolean
    /**
     * Used only to prefill the name and phone; when it is null, both fields start empty.
     */
    private val user: ManageUser?

    constructor(context: Context, isAdd: Boolean = true, user: ManageUser? = null)
            : super(context, R.style.dialog) {
        this.isAdd = isAdd
        this.user = user
    }

    interface UserDataSubmitListener {
        fun submit(name: String, phone: String, pwd: String)
    }

    var userDataSubmitListener: UserDataSubmitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_user_view)
        findViewById<TextView>(R.id.title_tv)
            .text = context.getString(if (isAdd) R.string.add else R.string.edit)
        user?.run {
            findViewById<EditText>(R.id.name_et).setText(this.userName)
            // Moves the cursor to the end of the prefilled name.
            findViewById<EditText>(R.id.name_et).setSelection(this.userName.length)
            findViewById<EditText>(R.id.phone_et).setText(this.mobile)
        }
        initLis()
        setStyle()
    }

    private fun initLis() {
        findViewById<TextView>(R.id.cancel_tv).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.sure_tv).setOnClickListener { view ->
            val name = findViewById<EditText>(R.id.name_et).text.toString().trim()
            val phone = findViewById<EditText>(R.id.phone_et).text.toString().trim()
            val pwd = findViewById<EditText>(R.id.pwd_et).text.toString().trim()
            if (name.isBlank()) {
                ToastUtils.show(R.string.please_input_real_name)
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtils.show(R.string.please_input_phone)
                return@setOnClickListener
            }
            if (!RegexUtils.isPwd(pwd)) {
                ToastUtils.show(R.string.please_input_pwe_by_rule_6_16)
                return@setOnClickListener
            }
            // Dismissing first means the dialog is already closed when the listener runs, and it
            // closes even when no listener is set.
            dismiss()
            userDataSubmitListener?.submit(name, phone, pwd)

        }
    }

    /**
     * Sets the width to the screen width minus 100; for example, 720 becomes 620. window!! throws
     * if the dialog has no window.
     */
    private fun setStyle() {
        window!!.run {
            val params = attributes
            params.width = ScreenUtils.getScreenWidth() - 100
            attributes = params
        }
    }


}
