/*
 * Implements a swipe-to-reveal row. The child slide_content fills the layout, and the child
 * slide_menu is placed just past its right edge, so scrolling this view horizontally by up to
 * menuWidth brings the menu into view. onInterceptTouchEvent takes over horizontal drags of more
 * than 6 px from the children. onTouchEvent then follows the finger with scrollTo, and on release
 * it animates to open or closed through the Scroller, which computeScroll advances frame by frame.
 * The sizes taken in onMeasure feed both onLayout and the drag thresholds.
 */
package com.nordatec.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Scroller
import com.nordatec.R

/**
 * The only constructor takes a non-null AttributeSet, so this layout can only be created by
 * inflation.
 */
class SlideLayout(context: Context, attrs: AttributeSet) :FrameLayout(context, attrs) {

    private val scroller: Scroller = Scroller(context)
    //内容视图
    private var contentView: View? = null
    //菜单视图
    private var menuView: View? = null
    //上一次触摸点的坐标
    private var startX: Float = 0f
    private var startY: Float = 0f
    //ACTION_DOWN的点的坐标
    private var downX: Float = 0f
    //ACTION_DOWN的点的坐标
    private var downY: Float = 0f
    //控件的高度
    private var viewHeight: Int = 0
    //主视图控件的宽度
    private var contentWidth: Int = 0
    //菜单视图控件的宽度
    private var menuWidth: Int = 0
    //打开关闭状态属性
    private var isOpen: Boolean = false

    /**
     * Gets onMove on each ACTION_DOWN seen in interception, and gets onOpen or onClose when a snap
     * animation starts.
     */
    private var onStateChangeListener: OnStateChangeListener? = null

    //对外提供的打开关闭状态事件处理监听器接口
    interface OnStateChangeListener {
        fun onOpen(layout: SlideLayout)

        fun onClose(layout: SlideLayout)

        fun onMove(layout: SlideLayout)
    }


    //自定义变量，是否屏蔽滚动事件，默认为否
    private var interceptScroller: Boolean = false

    /**
     * When interceptScroller is true, onTouchEvent returns early and the row never slides.
     */
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideLayout, 0, 0)
        interceptScroller = typedArray.getBoolean(R.styleable.SlideLayout_interceptScroller, false)
        typedArray.recycle()
    }

    /**
     * When either id is missing, the matching field stays null: the menu is then not positioned,
     * and its width counts as 0.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        //根据资源ID查找控件
        contentView = findViewById(R.id.slide_content)
        menuView = findViewById(R.id.slide_menu)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //测量完成后可以获取相关数据
        viewHeight = measuredHeight
        // When the menu is 200 px wide with 10 px margins on each side, menuWidth becomes 220.
        contentWidth = if (contentView != null) contentView!!.measuredWidth else 0
        // The menu's horizontal margins belong to the width the menu scrolls in by.
        menuWidth = if (menuView != null) menuView!!.measuredWidth + ((menuView!!.layoutParams as? MarginLayoutParams)?.let { it.leftMargin + it.rightMargin } ?: 0) else 0

        // Each measure pass starts an animation back to scroll 0 and calls the listener's onClose.
        closeMenu()
    }

    /**
     * 视图的摆放方法
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // FrameLayout first lays out both children at the left edge, and then the menu is moved
        // off to the right.
        super.onLayout(changed, left, top, right, bottom)
        if (menuView != null) {
            // With contentWidth 1080 and a 200 px menu with 10 px margins, the menu spans 1090 to
            // 1290, which keeps its measured width.
            val leftMenu = contentWidth + ((menuView!!.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0)
            val topMenu = ((menuView!!.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) + paddingTop
            val rightMenu = contentWidth + menuWidth - ((menuView!!.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0)
            // The bottom is the measured height minus the menu's bottom margin and this view's
            // bottom padding.
            val bottomMenu = viewHeight - ((menuView!!.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0) - paddingBottom
            menuView!!.layout(leftMenu, topMenu, rightMenu, bottomMenu)
        }
    }

    /**
     * 滑动时跟随手指滚动，松手后根据滚动距离执行打开关闭操作
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When interceptScroller is set, super still receives the event, but the layout reports it
        // as not consumed and does not scroll.
        super.onTouchEvent(event)
        //这里表示需要拦截滚动事件
        if (interceptScroller) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                downX = startX
                startY = event.y
                downY = startY
            }
            MotionEvent.ACTION_MOVE -> {
                var toScroll: Int
                val newX = event.x
                val newY = event.y
                // Moving the finger left raises scrollX: from scrollX 0, a move from x=500 to 470
                // gives 30, and with menuWidth 220 that is above 220/8=27, so it stays; a value of
                // 20 would snap to 0.
                toScroll = (scrollX - (newX - startX)).toInt()
                if (toScroll < menuWidth / 8) {
                    toScroll = 0
                }
                // Clamping to menuWidth stops the content from scrolling past the menu's full
                // width.
                if (toScroll > menuWidth) {
                    toScroll = menuWidth
                }
                println("toScroll-->$toScroll-->" + scrollX)
                scrollTo(toScroll, scrollY)
                // Resetting startX makes each ACTION_MOVE apply only the distance moved since the
                // previous event.
                startX = event.x
                val offsetX = Math.abs(event.x - downX)
                val offsetY = Math.abs(event.y - downY)
                // After more than 6 px of mostly horizontal movement, the parent is asked not to
                // intercept, so a scrolling list above does not take over the swipe.
                if (offsetX > offsetY) {
                    if (offsetX > 6) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                val newOffsetX = Math.abs(event.x - downX)
                val newOffsetY = Math.abs(event.y - downY)
                if (newOffsetX > newOffsetY) {
                    if (newOffsetX > 6) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
                // Snaps to whichever state is nearer: with menuWidth 220, a release at scrollX
                // above 110 opens the menu.
                if (scrollX > menuWidth / 2) {
                    openMenu()
                } else {
                    closeMenu()
                }
            }
            else -> {

            }
        }
        return true
    }

    /**
     * 条件判断是否拦截接收
     * 左右滑动是 左右滑动事件处理，否则交给父类或者子类处理
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {

        // ACTION_DOWN is recorded here as well, because when a child handles the down,
        // onTouchEvent never receives it and would otherwise use stale coordinates.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                downX = startX
                startY = event.y
                downY = startY
                if (onStateChangeListener != null) {
                    onStateChangeListener!!.onMove(this)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                //判断左右滑动 拦截子控件
                val atX = Math.abs(event.x - downX)
                val atY = Math.abs(event.y - downY)
                if (atX > atY) {
                    if (atX > 6) {
                        // Returning true sends the rest of the gesture to onTouchEvent, and the
                        // child receives ACTION_CANCEL.
                        return true
                    }
                }
            }
            else ->
                return super.onInterceptTouchEvent(event)
        }

        return super.onInterceptTouchEvent(event)
    }

    /**
     * 打开菜单
     */
    fun openMenu() {
        // The delta moves from the current scroll position to menuWidth, using the Scroller's
        // default duration.
        val newX = menuWidth - scrollX
        scroller.startScroll(scrollX, scrollY, newX, scrollY)
        // invalidate triggers a redraw, and computeScroll then moves the view a step on each
        // frame.
        invalidate()

        if (onStateChangeListener != null) {
            onStateChangeListener!!.onOpen(this)
        }
        isOpen = true
    }

    /**
     * 关闭菜单
     */
    fun closeMenu() {
        // The delta is the negative of the current scroll position, so the animation ends at 0.
        val newX = 0 - scrollX
        scroller.startScroll(scrollX, scrollY, newX, scrollY)
        invalidate()

        if (onStateChangeListener != null) {
            onStateChangeListener!!.onClose(this)
        }
        isOpen = false
    }

    /**
     * 平滑滚动到目标位置
     */
    override fun computeScroll() {
        super.computeScroll()

        // computeScrollOffset returns true while the animation runs; each frame applies its
        // position and schedules the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            invalidate()
        }
    }

    /**
     * Only one listener is kept at a time; each call replaces the previous one.
     */
    fun setOnStateChangeListener(onStateChangeListener: OnStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener
    }
}
