/*
 * Shows a price as a horizontal, bottom-aligned row of three TextViews inflated from
 * price_symbol_view: a leading symbol, the value, and an end view. When endSmall is true,
 * setValueText splits a decimal value so that the digits after the point go into the end view.
 * When XML attributes are present, the end view takes the symbol's text size, so those digits show
 * at symbol size. XML attributes set text, sizes and colours once at construction. The public
 * setters change single views afterwards.
 */
package com.renromex.purchase.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.renromex.purchase.R

class PriceSymbol @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var symbolTv: TextView
    private lateinit var valueTv: TextView
    private lateinit var endTv: TextView
    /**
     * Read only from the endSmall attribute and true otherwise; it decides at every setValueText
     * call whether the value is split.
     */
    private var endSmall = true

    init {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below find them in this view.
        val view = LayoutInflater.from(context).inflate(R.layout.price_symbol_view, this)
        symbolTv = view.findViewById(R.id.price_tip_tv)
        valueTv = view.findViewById(R.id.price_tv)
        endTv = view.findViewById(R.id.price_end_tv)

        // A view created without attributes skips all of this and keeps the layout's own texts,
        // sizes and colours; only orientation and gravity are set.
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.PriceSymbol, defStyleAttr, defStyleRes)

            // Falls back to the R.string.YUN string when symbolText is not given.
            val symbolText = typedArray.getString(R.styleable.PriceSymbol_symbolText) ?: context.getString(R.string.YUN)
            val symbolTextSize = typedArray.getFloat(R.styleable.PriceSymbol_symbolTextSize, 10.0f)
            val symbolTextColor = typedArray.getColor(
                R.styleable.PriceSymbol_symbolTextColor,
                context.resources.getColor(R.color.text_red)
            )

            val valueText = typedArray.getString(R.styleable.PriceSymbol_valueText)
            val valueTextSize = typedArray.getFloat(R.styleable.PriceSymbol_valueTextSize, 14.0f)
            // A colour of 0, which is also the default, makes the value and end views below take
            // the symbol colour instead.
            val valueTextColor = typedArray.getColor(R.styleable.PriceSymbol_valueTextColor, 0)
            // Must be read before setValueText is called below, because the split depends on it.
            endSmall = typedArray.getBoolean(R.styleable.PriceSymbol_endSmall, true)

            typedArray.recycle()

            symbolTv.text = symbolText
            symbolTv.textSize = symbolTextSize
            endTv.textSize = symbolTextSize
            symbolTv.setTextColor(symbolTextColor)

            // A missing valueText becomes "", which has no point, so both the value and end views
            // are cleared.
            setValueText(valueText ?: "")
            valueTv.textSize = valueTextSize
            if (valueTextColor != 0) {
                valueTv.setTextColor(valueTextColor)
                endTv.setTextColor(valueTextColor)
            } else {
                valueTv.setTextColor(symbolTextColor)
                endTv.setTextColor(symbolTextColor)
            }
        }

        this.orientation = HORIZONTAL
        this.gravity = Gravity.BOTTOM
    }

    fun setSymbolText(symbol: String) {
        symbolTv.text = symbol
    }

    fun setSymbolTextSize(size: Float) {
        symbolTv.textSize = size
    }

    fun setSymbolTextColor(color: Int) {
        symbolTv.setTextColor(color)
    }

    /**
     * Example with endSmall true: "12.50" gives index 2 + 1 = 3, so valueTv shows "12." and endTv
     * shows "50". "12" gives "12" and an empty end. Only the first point splits. With endSmall
     * false, endTv is left unchanged.
     */
    fun setValueText(text: String) {
        if (endSmall) {
            if (text.contains(".")) {
                val index = text.indexOf(".") + 1
                valueTv.text = text.substring(0, index)
                endTv.text = text.substring(index, text.length)
            } else {
                valueTv.text = text
                endTv.text = ""
            }
        } else {
            valueTv.text = text
        }
    }

    fun setValueTextSize(size: Float) {
        valueTv.textSize = size
    }

    fun setValueTextColor(color: Int) {
        valueTv.setTextColor(color)
    }

    /**
     * Returns only valueTv's text, so after a split of "12.50" it returns "12.".
     */
    fun getValue(): String {
        return valueTv.text.toString()
    }

}
