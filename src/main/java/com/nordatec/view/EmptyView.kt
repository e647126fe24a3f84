/*
 * Shows an empty-state screen: construction inflates a layout into this RelativeLayout and keeps
 * its text and image views, and each setter then writes straight to those views.
 */
package com.nordatec.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.nordatec.R

class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val mInflater: LayoutInflater

    private var mContext: Context? = null

    /**
     * These are declared above the init block so their null initializers run first; placed below
     * it, they would wipe out the views found in initView.
     */
    private var mEmptyTv: TextView? = null
    private var mEmptyIv: ImageView? = null

    init {
        mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        initView(context)
    }

    private fun initView(context: Context) {
        // With this as the root, the layout is attached here and the call returns this view, so
        // the lookups below search its new children.
        val view = mInflater.inflate(R.layout.empty_view, this)

        mEmptyTv = view.findViewById(R.id.empty_text_view) as TextView?
        mEmptyIv = view.findViewById(R.id.empty_img_view) as ImageView?
    }

    fun setEmptyText(text: String) {
        mEmptyTv!!.text = text
    }

    fun setEmptyText(resId: Int) {
        mEmptyTv!!.setText(resId)
    }

    fun setEmptyImg(resId: Int) {
        mEmptyIv!!.setImageResource(resId)
    }

    fun setEmptyImgDrawable(drawable: Drawable) {
        mEmptyIv!!.setImageDrawable(drawable)
    }

    fun setEmptyImgBg(resId: Int) {
        mEmptyIv!!.setBackgroundResource(resId)
    }

}
