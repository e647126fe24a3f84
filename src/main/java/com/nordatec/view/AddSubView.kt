/*
 * Builds its three text views in code and keeps the shown number in currentNumber. Each tap on -
 * or + checks the limits before stepping. A step that passes goes through changeNumber, which
 * updates the text and tells the change listener. A blocked step only calls the warn listener. The
 * limit setters only store the value; they neither clamp nor redraw the current number.
 */
package com.nordatec.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Quantity stepper: [-] number [+]. A step outside buyMin..min(buyMax, inventory) does not change
 * the number; the warn listener is told which limit stopped it.
 */
class AddSubView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val subTv: TextView
    private val numberTv: TextView
    private val addTv: TextView

    /**
     * Starts at 0, below the default buyMin of 1, so a tap on - warns until setCurrentNumber is
     * called.
     */
    private var currentNumber = 0
    private var buyMax = Int.MAX_VALUE
    private var buyMin = 1
    private var inventory = Int.MAX_VALUE

    private var changeValueListener: OnChangeValueListener? = null
    private var warnListener: OnWarnListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        subTv = newTextView("-")
        numberTv = newTextView(currentNumber.toString())
        addTv = newTextView("+")
        addView(subTv, LayoutParams(dp(28), dp(28)))
        addView(numberTv, LayoutParams(LayoutParams.WRAP_CONTENT, dp(28)).apply {
            leftMargin = dp(4)
            rightMargin = dp(4)
        })
        numberTv.minWidth = dp(36)
        addView(addTv, LayoutParams(dp(28), dp(28)))
        subTv.setOnClickListener {
            // Example: with buyMin 1 and the number at 1, 0 < 1, so the warning fires and the
            // number stays 1.
            if (currentNumber - 1 < buyMin) {
                warnListener?.onWarningForBuyMin(buyMin)
            } else {
                changeNumber(currentNumber - 1)
            }
        }
        addTv.setOnClickListener {
            // Inventory is checked first, so when both limits are hit the inventory warning wins.
            // Example: number 5, inventory 5, buyMax 3 warns about inventory.
            when {
                currentNumber + 1 > inventory -> warnListener?.onWarningForInventory(inventory)
                currentNumber + 1 > buyMax -> warnListener?.onWarningForBuyMax(buyMax)
                else -> changeNumber(currentNumber + 1)
            }
        }
    }

    private fun newTextView(text: String): TextView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }

    /**
     * Converts dp to pixels for this screen; toInt truncates. Example: 28 dp at density 2.75 gives
     * 77 px.
     */
    private fun dp(value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics
    ).toInt()

    private fun changeNumber(number: Int) {
        currentNumber = number
        numberTv.text = number.toString()
        changeValueListener?.onChangeValue(number)
    }

    /**
     * Shows the number without telling the change listener.
     */
    fun setCurrentNumber(number: Int) {
        // No limit check here, so a value outside buyMin..buyMax is shown as given.
        currentNumber = number
        numberTv.text = number.toString()
    }

    fun setBuyMax(buyMax: Int) {
        this.buyMax = buyMax
    }

    fun setBuyMin(buyMin: Int) {
        this.buyMin = buyMin
    }

    fun setInventory(inventory: Int) {
        this.inventory = inventory
    }

    /**
     * A disabled stepper ignores both buttons.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        subTv.isEnabled = enabled
        addTv.isEnabled = enabled
        numberTv.isEnabled = enabled
    }

    fun setOnChangeValueListener(listener: OnChangeValueListener) {
        this.changeValueListener = listener
    }

    fun setOnWarnListener(listener: OnWarnListener) {
        this.warnListener = listener
    }

    /**
     * Called with the new number after a step by the user.
     */
    fun interface OnChangeValueListener {
        fun onChangeValue(value: Int)
    }

    interface OnWarnListener {
        fun onWarningForInventory(inventory: Int)

        fun onWarningForBuyMax(buyMax: Int)

        fun onWarningForBuyMin(buyMin: Int)
    }
}
