/*
 * Cycles through a list of strings one line at a time, sliding each new line up from below while
 * the old one slides out the top. startAutoScroll shows the current item and, when there are at
 * least two, posts a delayed message. The inner handler then advances currentId, sets the next
 * text, notifies the scroll listener and reposts itself after the still time. stopAutoScroll and
 * clear cancel pending advances, and detaching from the window drops every queued message. A
 * non-empty list must be set before startAutoScroll, since the index is taken modulo the list
 * size.
 */
package com.nordatec.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import java.lang.ref.WeakReference

class VerticalTextView(context: Context, attrs: AttributeSet?) : TextSwitcher(context, attrs),
    ViewSwitcher.ViewFactory {
    private val textList = ArrayList<String>()
    private var mTextSize = 16f
    private var mPadding = 5
    private var textColor = Color.BLACK
    /**
     * Only grows while scrolling; the shown item is currentId modulo the list size, e.g. currentId
     * 7 with 3 items shows index 1.
     */
    private var currentId = 0
    /**
     * Cached copy of textList.size, refreshed only by setTextList.
     */
    private var mTextListSize = 0

    //默认5秒
    private var mStillTime = STILL_TIME
    private var mScrollState = STATE_PAUSE
    private var hasAnim = false


    private var mAnimDuration = ANIM_TIME.toLong()
    private var handler: StillTimeHandler? = null

    init {
        if (handler == null) {
            handler = StillTimeHandler(this)
        }
    }

    val isScroll: Boolean
        get() = mScrollState == STATE_SCROLL

    val isPause: Boolean
        get() = mScrollState == STATE_PAUSE

    /**
     * Takes effect only for views built afterwards, so call it before setAnimTime or
     * startAutoScroll creates them through makeView.
     */
    fun setText(textSize: Float, padding: Int, textColor: Int) {
        mTextSize = textSize
        mPadding = padding
        this.textColor = textColor
    }

    /**
     * A duration of 100 ms or less is ignored and the previous one kept. The same number also sets
     * the slide distance in pixels, e.g. 500 slides in from 500 px below and out to 500 px above.
     */
    fun setAnimTime(animDuration: Long = 500L) {
        hasAnim = true
        setFactory(this)
        if (animDuration > MIN_ANIM_TIME) {
            mAnimDuration = animDuration
        }
        val `in` = TranslateAnimation(0F, 0F, mAnimDuration.toFloat(), 0F)
        `in`.duration = mAnimDuration
        `in`.interpolator = AccelerateInterpolator()
        val out = TranslateAnimation(0F, 0F, 0F, -mAnimDuration.toFloat())
        out.duration = mAnimDuration
        out.interpolator = AccelerateInterpolator()
        setInAnimation(`in`)
        setOutAnimation(out)
    }

    //设置停留时间，ms
    fun setTextStillTime(time: Long) {
        // Values of 2000 ms or less are ignored.
        if (time > MIN_STILL_TIME) {
            mStillTime = time
        }
        if (handler == null) {
            handler = StillTimeHandler(this)
        }
    }

    fun setTextList(titles: ArrayList<String>) {
        textList.clear()
        textList.addAll(titles)
        mTextListSize = textList.size
    }

    fun startAutoScroll() {
        // The first start installs the factory and animations with the current duration.
        if (!hasAnim) {
            setAnimTime(mAnimDuration)
        }
        setText(textList[currentId % mTextListSize])
        mScrollState = STATE_SCROLL
        // A single item stays still, so no advance is scheduled.
        if (mTextListSize > 1) {
            handler!!.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, mStillTime)
        }
    }

    fun stopAutoScroll() {
        mScrollState = STATE_PAUSE
        // Posted rather than removed directly, so the cancel runs on the handler in queue order.
        handler!!.sendEmptyMessage(FLAG_STOP_AUTO_SCROLL)
    }

    fun clear() {
        mScrollState = STATE_PAUSE
        // Unlike stop, pending messages are removed at once and the position resets, so the next
        // start shows the first item.
        handler!!.removeMessages(FLAG_START_AUTO_SCROLL)
        handler!!.removeMessages(FLAG_STOP_AUTO_SCROLL)
        currentId = 0
    }

    override fun makeView(): View {
        val textView = TextView(context)
        textView.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        textView.maxLines = 1
        textView.setPadding(mPadding, mPadding, mPadding, mPadding)
        textView.setTextColor(textColor)
        textView.textSize = mTextSize
        textView.isClickable = true
        textView.setOnClickListener {
            if (itemClickListener != null && textList.isNotEmpty() && currentId != -1) {
                // Reports the item showing at click time.
                itemClickListener!!.onItemClick(currentId % textList.size)
            }
        }
        return textView
    }

    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A null token matches every callback and message, so no advance fires on a detached view.
        handler?.removeCallbacksAndMessages(null)
    }


    /**
     * Holds the view weakly so delayed messages in the queue do not keep it alive.
     */
    private class StillTimeHandler(view: VerticalTextView) : Handler() {
        private val mWeakReference: WeakReference<VerticalTextView?>

        init {
            mWeakReference = WeakReference(view)
        }

        override fun handleMessage(msg: Message) {
            val view = mWeakReference.get()
            if (view != null) {
                if (msg.what == FLAG_START_AUTO_SCROLL) {
                    if (view.mTextListSize > 0) {
                        view.currentId++
                        view.setText(view.textList[view.currentId % view.mTextListSize])
                        if (view.itemScrollListener != null) { //触发监听，
                            view.itemScrollListener!!.onItemSelect(view.currentId % view.mTextListSize)
                        }
                        //前一个
                        removeMessages(FLAG_START_AUTO_SCROLL)
                        //下一波
                        sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, view.mStillTime)
                    }
                } else if (msg.what == FLAG_STOP_AUTO_SCROLL) {
                    removeMessages(FLAG_START_AUTO_SCROLL)
                }
            }
        }
    }

    var itemScrollListener: OnItemScrollListener? = null

    //item点击事件
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    //item滑动到中间的监听，
    interface OnItemScrollListener {
        fun onItemSelect(position: Int)
    }

    companion object {
        private const val STATE_SCROLL = 3
        private const val STATE_PAUSE = 2
        private const val FLAG_START_AUTO_SCROLL = 0
        private const val FLAG_STOP_AUTO_SCROLL = 1
        private const val STILL_TIME = 5 * 1000L
        private const val ANIM_TIME = 300
        private const val MIN_STILL_TIME = 2000L
        private const val MIN_ANIM_TIME = 100L
    }
}
