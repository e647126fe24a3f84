/*
 * Lets the user pick one of four invoice kinds from two radio groups, special and normal, each
 * with an electronic and a paper option, and returns the pick through TypeSubmitListener. Each
 * radio click sets two flags and then calls changeRgBg, which redraws both groups from those
 * flags, so the flags rather than the widgets hold the choice. Confirming dismisses the dialog and
 * reports the flags.
 */
package com.renromex.purchase.ui.my.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.renromex.purchase.R
import com.util.ScreenUtils

class InvoiceTypeDialog(context: Context) : Dialog(context, R.style.DialogBottom) {

    /**
     * Both flags start false, so confirming with nothing tapped reports special paper.
     */
    private var isNormal = false
    private var isElectronic = false
    var typeSubmitListener: TypeSubmitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invoice_type)

        initLis()
        setStyle()
    }

    private fun initLis() {
        findViewById<RadioButton>(R.id.special_e_rb).setOnClickListener { isNormal = false; isElectronic = true; changeRgBg() }
        findViewById<RadioButton>(R.id.special_p_rb).setOnClickListener { isNormal = false; isElectronic = false; changeRgBg() }

        findViewById<RadioButton>(R.id.normal_e_rb).setOnClickListener { isNormal = true; isElectronic = true; changeRgBg() }
        findViewById<RadioButton>(R.id.normal_p_rb).setOnClickListener { isNormal = true; isElectronic = false; changeRgBg() }

        // Dismisses before calling the listener, so the callback runs while the dialog is already
        // closing.
        findViewById<TextView>(R.id.sure_btn).setOnClickListener { dismiss(); typeSubmitListener?.submit(isNormal, isElectronic) }
    }

    // Highlights the selected group and clears the selection in the other one
    private fun changeRgBg() {
        if (isNormal) {
            findViewById<ConstraintLayout>(R.id.normal_lay).setBackgroundResource(R.drawable.invoice_type_dialog_item_bg)
            findViewById<ConstraintLayout>(R.id.special_lay).setBackgroundResource(R.drawable.white_rect)
            // The two groups are separate RadioGroups, so checking a button in one does not
            // uncheck the other; clearing it here keeps a single selection across both.
            findViewById<RadioGroup>(R.id.special_rg).clearCheck()
            // Re-checks the button that matches the flags after the other group has been cleared.
            findViewById<RadioButton>(if (isElectronic) R.id.normal_e_rb else R.id.normal_p_rb).isChecked = true

        } else {
            findViewById<ConstraintLayout>(R.id.normal_lay).setBackgroundResource(R.drawable.white_rect)
            findViewById<ConstraintLayout>(R.id.special_lay).setBackgroundResource(R.drawable.invoice_type_dialog_item_bg)
            findViewById<RadioGroup>(R.id.normal_rg).clearCheck()
            if (!isElectronic) findViewById<RadioButton>(R.id.special_p_rb).isChecked = true
        }
    }

    private fun setStyle() {
        val param = window!!.attributes
        param.width = ScreenUtils.getScreenWidth()
        window!!.attributes = param
        window!!.setGravity(Gravity.BOTTOM)
    }

    interface TypeSubmitListener {
        fun submit(isNormal: Boolean, isElectronic: Boolean)
    }
}
