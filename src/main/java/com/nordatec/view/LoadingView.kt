/*
 * Hosts a loading indicator, an empty-state image and one shared caption, and switches between a
 * loading state, an empty state and being hidden. Styled attributes are read first and then
 * applied to the children inflated from loading_view. The loading text and the empty text both go
 * into the same TextView, emptyTv, so each state method resets that view's text and visibility
 * itself. The dismiss method required by LoadingEvent hides the whole view through hideView.
 */
package com.nordatec.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.nordatec.R
import com.dorreria.LoadingEvent

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), LoadingEvent {

    /**
     * Drawable resource id for the empty-state image; it is applied in initView only when greater
     * than zero.
     */
    private var emptyImg: Int = 0
    private lateinit var emptyIv: ImageView
    private lateinit var emptyTv: TextView

    /**
     * Stays null when loadingImg is not set, which leaves the progress bar's own indeterminate
     * drawable in place.
     */
    private var loadingImg: Drawable? = null


    /**
     * Only showLoading sets this to true; showEmpty and hideView clear it, and hideEmptyImg leaves
     * it as it is.
     */
    var isShowing = false

    companion object {
        private const val EMPTY_STR = ""
    }


    private var textSize: Float = 15f
    private var textColor: Int = 0
    private var emptyText: String? = EMPTY_STR
    private var loadingText: String? = EMPTY_STR
    private var marginTop: Int = 0

    private lateinit var loading: ProgressBar


    /**
     * initAttr must run before initView, because initView copies the fields that initAttr fills
     * into the child views.
     */
    init {
        initAttr(context, attrs, defStyleAttr)
        initView(context)
    }

    private fun initAttr(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.LoadingView, defStyleAttr, 0
        )
        // Falls back to the empty_img mipmap when the attribute is absent, so emptyImg is normally
        // a valid id.
        emptyImg = typedArray.getResourceId(R.styleable.LoadingView_emptyImg, R.mipmap.empty_img)
        loadingImg = typedArray.getDrawable(R.styleable.LoadingView_loadingImg)
        textSize = typedArray.getFloat(R.styleable.LoadingView_emptyTextSize, 15f)
        textColor =
            typedArray.getColor(R.styleable.LoadingView_emptyTextColor, resources.getColor(R.color.c999999))
        // getString returns null when the attribute is absent; TextUtils.isEmpty treats that null
        // the same as an empty string.
        emptyText = typedArray.getString(R.styleable.LoadingView_emptyText)
        loadingText = typedArray.getString(R.styleable.LoadingView_loadingText)
        // The default is 15dp converted to pixels, so at density 2.0 the top margin is 30 px.
        marginTop = typedArray.getDimensionPixelSize(
            R.styleable.LoadingView_textMarginTop,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics).toInt()
        )

        // Recycling releases the TypedArray, so all attribute reads have to happen above this
        // line.
        typedArray.recycle()
    }

    private fun initView(context: Context) {
        // A clickable view consumes touches, so taps on the overlay do not reach views underneath
        // it.
        setClickable(true)
        // Inflating with this as the root attaches the layout's children to this view, so the
        // returned view is this one.
        val view = LayoutInflater.from(context).inflate(R.layout.loading_view, this)
        emptyIv = view.findViewById<View>(R.id.empty_iv) as ImageView
        emptyTv = view.findViewById<View>(R.id.empty_tv) as TextView
        loading = view.findViewById<View>(R.id.loading_bar) as ProgressBar
        if (emptyImg > 0) {
            emptyIv.setImageResource(emptyImg)
        }
        if (loadingImg != null) {
            loading.isIndeterminate = false
            loading.indeterminateDrawable = loadingImg
        }
        emptyTv.setTextColor(textColor)
        emptyTv.textSize = textSize
        emptyTv.text = emptyText
        // The cast assumes emptyTv's parent in loading_view is a LinearLayout; any other parent
        // throws ClassCastException here.
        val layoutParams = emptyTv.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = marginTop
        emptyTv.layoutParams = layoutParams
    }

    fun setClickListener(listener: OnClickListener) {
        setOnClickListener(listener)
    }

    /**
     * Shows the progress bar without the image, and shows the caption only when a loading text was
     * set.
     */
    override fun showLoading() {
        isShowing = true
        visibility = View.VISIBLE
        emptyIv.visibility = View.GONE
        loading.visibility = View.VISIBLE
        if (TextUtils.isEmpty(loadingText)) {
            emptyTv.visibility = View.GONE
        } else {
            emptyTv.visibility = View.VISIBLE
            emptyTv.text = loadingText
        }
    }

    override fun dismiss() {
        hideView()
    }

    fun hideView() {
        isShowing = false
        visibility = View.GONE
    }

    /**
     * Shows only the empty caption, with no image and no progress bar, and leaves isShowing
     * unchanged.
     */
    fun hideEmptyImg() {
        visibility = View.VISIBLE
        loading.visibility = View.GONE
        emptyIv.visibility = View.GONE
        if (TextUtils.isEmpty(emptyText)) {
            emptyTv.visibility = View.GONE
        } else {
            emptyTv.visibility = View.VISIBLE
            emptyTv.text = emptyText
        }
    }

    /**
     * Always shows the caption here, falling back to the empty_str string when emptyText is null
     * or empty.
     */
    fun showEmpty() {
        isShowing = false
        visibility = View.VISIBLE
        loading.visibility = View.GONE
        emptyIv.visibility = View.VISIBLE
        emptyTv.visibility = View.VISIBLE
        if (TextUtils.isEmpty(emptyText)) {
            emptyTv.setText(R.string.empty_str)
        } else {
            emptyTv.text = emptyText
        }
    }

    /**
     * Only the displayed text changes; the emptyText field does not, so a later showEmpty or
     * hideEmptyImg restores the attribute text.
     */
    fun setEmptyText(text: String) {
        if (TextUtils.isEmpty(text)) {
            emptyTv.visibility = View.GONE
        } else {
            emptyTv.visibility = View.VISIBLE
            emptyTv.text = text
        }
    }

    /**
     * Like setEmptyText, this writes to the shared caption and does not update loadingText, so
     * showLoading shows the attribute value again.
     */
    fun setLoadingText(text: String) {
        if (TextUtils.isEmpty(text)) {
            emptyTv.visibility = View.GONE
        } else {
            emptyTv.visibility = View.VISIBLE
            emptyTv.text = text
        }
    }

    /**
     * The argument is a color resource id, which is resolved through resources, not a packed color
     * value.
     */
    fun setEmptyTextColor(color: Int) {
        emptyTv.setTextColor(resources.getColor(color))
    }

    /**
     * The TextView textSize setter reads this value as sp.
     */
    fun setEmptyTextSize(size: Float) {
        emptyTv.textSize = size
    }

    fun setEmptyImg(img: Int) {
        emptyIv.setImageResource(img)
    }

}
