/*
 * Builds a dialog body by inflating the dialog_common layout into this LinearLayout, with title,
 * message, confirm and cancel text views and a bottom divider. Setters return this so calls can
 * chain. The CharSequence setters hide the title or message when the text is empty, and the
 * resource-id setters hide it when the id is not positive. Clicks on both buttons go through
 * onClick to one MainDialogCallback, which gets true for the confirm view and false for the cancel
 * view. All views are looked up during construction, so every setter relies on initView having
 * run.
 */
package com.nordatec.view.dialog

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.nordatec.R

/**
 * JvmOverloads generates Java constructors taking one, two or three arguments, so the view can be
 * created in code or inflated from XML.
 */
class CommonDialogView @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    LinearLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    /**
     * Stays null until setMainDialogCallback is called, and button clicks before then are ignored.
     */
    private var mCallback: MainDialogCallback? = null
    private var mTitleTv: TextView? = null
    private var mMsgTv: TextView? = null
    private var mSureTv: TextView? = null //确认按钮
    private var mCancelTv: TextView? = null
    private var mContext: Context? = null
    private var mBotLine: View? = null
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflating with this as the root attaches the layout's views as children, so findViewById
        // on the returned view finds them.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_common, this)
        mTitleTv = view.findViewById<TextView>(R.id.dialog_main_title_tv)
        mMsgTv = view.findViewById<TextView>(R.id.dialog_main_message_tv)
        mSureTv = view.findViewById<TextView>(R.id.dialog_main_sure_tv)
        mCancelTv = view.findViewById<TextView>(R.id.dialog_main_cancel_tv)
        mBotLine = view.findViewById(R.id.bot_line)
        // The view listens to both of its own buttons, and onClick tells them apart by identity.
        mSureTv!!.setOnClickListener(this)
        mCancelTv!!.setOnClickListener(this)
    }


    fun setMainDialogCallback(callback: MainDialogCallback) {
        mCallback = callback
    }

    fun setTitle(title: CharSequence): CommonDialogView{
        if (!TextUtils.isEmpty(title)) {
            mTitleTv!!.setVisibility(VISIBLE)
            mTitleTv!!.text = title
        } else {
            mTitleTv!!.setVisibility(GONE)
        }
        return this
    }

    fun setTitle(resId: Int): CommonDialogView{
        if (resId > 0) {
            mTitleTv!!.setVisibility(VISIBLE)
            mTitleTv!!.setText(resId)
        } else {
            mTitleTv!!.setVisibility(GONE)
        }
        return this
    }
    fun setTitleColor(color: Int): CommonDialogView{
        mTitleTv!!.setTextColor(color)
        return this
    }

    fun setMessage(msg: CharSequence): CommonDialogView{
        if (!TextUtils.isEmpty(msg)) {
            mMsgTv!!.setVisibility(VISIBLE)
            mMsgTv!!.text = msg
        } else {
            mMsgTv!!.setVisibility(GONE)
        }
        return this
    }

    /**
     * An empty text keeps the label the layout already set, unlike setTitle and setMessage, which
     * hide their view instead.
     */
    fun setPositionText(text: CharSequence): CommonDialogView{
        if (!TextUtils.isEmpty(text)) {
            mSureTv!!.text = text
        }
        return this
    }

    fun setPositionText(resId: Int): CommonDialogView{
        mSureTv!!.setText(resId)
        return this
    }

    fun setPositionTextColor(color: Int): CommonDialogView{
        mSureTv!!.setTextColor(color)
        return this
    }

    fun setNetiveText(text: CharSequence): CommonDialogView{
        if (!TextUtils.isEmpty(text)) {
            mCancelTv!!.text = text
        }
        return this
    }

    fun setNetiveText(resId: Int): CommonDialogView{

        mCancelTv!!.setText(resId)
        return this
    }
    fun setNetiveTextColor(color: Int): CommonDialogView{
        mCancelTv!!.setTextColor(color)
        return this
    }


    fun setMessage(resId: Int): CommonDialogView{
        if (resId > 0) {
            mMsgTv!!.setVisibility(VISIBLE)
            mMsgTv!!.setText(resId)
        } else {
            mMsgTv!!.setVisibility(GONE)
        }
        return this
    }


    fun setMessageColor(color: Int): CommonDialogView{
        mMsgTv!!.setTextColor(color)
        return this
    }

    /**
     * Hides the cancel button along with the bot_line divider, and nothing in this class shows
     * them again.
     */
    fun hideNetiveBtn(){

        mCancelTv?.visibility = View.GONE
        mBotLine?.visibility = View.GONE
    }

    override fun onClick(v: View) {
        // Compares references with the stored views, so a click from any other view does nothing.
        if (v === mSureTv) {
            if (mCallback != null) {
                mCallback!!.buttonClick(true)
            }
        } else if (v === mCancelTv) {
            if (mCallback != null) {
                mCallback!!.buttonClick(false)
            }
        }
    }

    interface MainDialogCallback {
        fun buttonClick(isSure: Boolean)
    }

}
