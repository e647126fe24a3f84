/*
 * Builds bottom-sheet date pickers on the bigkoo pickerview library at four precisions:
 * year-month-day, full date and time, year-month, and year only. The four factories share one body
 * and differ only in the six setType flags, which switch the year, month, day, hour, minute and
 * second columns, and in how many rows are visible. Each picker is built as a dialog; then its
 * container is stretched to full width at the bottom, and its window gets a slide animation and a
 * light dim. The caller's OnTimeSelectListener receives the chosen date, and the caller must show
 * the returned view itself.
 */
package com.renromex.purchase.common

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.renromex.purchase.R

import java.util.Calendar

object CalendarDialogUtil {
    /**
     * Year, month and day columns with five visible rows. A missing endDate or curCalendar becomes
     * the current moment, so by default the range ends now and the wheel starts on today. For
     * example, a startDate of 1 January 2020 with no other arguments lets the user pick any day
     * from then through today.
     */
    fun createYMDPickerView(context: Context,
                            listener: OnTimeSelectListener,
                            startDate: Calendar,
                            endDate: Calendar? = null,
                            curCalendar: Calendar? = null
    ): TimePickerView {
        // isDialog(true) makes the picker render in a dialog, which the styling below then
        // adjusts.
        val pvTime = TimePickerBuilder(context, listener)
            .setRangDate(startDate, endDate ?: Calendar.getInstance())
            .setCancelColor(context.resources.getColor(R.color.text_third))
            .setSubmitColor(context.resources.getColor(R.color.text_blue))
            .setDate(curCalendar ?: Calendar.getInstance())
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isDialog(true).setItemVisibleCount(5).setLineSpacingMultiplier(2f)
            .isAlphaGradient(true).build()
        pvTime?.let {
            // The library's dialog holds the picker. Its container gets full-width, wrap-height
            // params with bottom gravity, and zero side margins make it span the screen edge to
            // edge.
            val mDialog: Dialog = it.getDialog()
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            it.getDialogContainerLayout().setLayoutParams(params)
            // The window can be null, so styling is applied only when it exists; a dim amount of
            // 0.3 darkens the content behind the sheet lightly rather than fully.
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
        return pvTime
    }


    /**
     * All six columns are on, so the user picks down to seconds; the range and start date follow
     * the same null rules as createYMDPickerView.
     */
    fun createTimePickerView(context: Context,
                             listener: OnTimeSelectListener,
                             startDate: Calendar,
                             endDate: Calendar? = null,
                             curCalendar: Calendar? = null
    ): TimePickerView {
        val pvTime = TimePickerBuilder(context, listener)
            .setRangDate(startDate, endDate ?: Calendar.getInstance())
            .setCancelColor(context.resources.getColor(R.color.text_third))
            .setSubmitColor(context.resources.getColor(R.color.text_blue))
            .setDate(curCalendar ?: Calendar.getInstance())
            .setType(booleanArrayOf(true, true, true, true, true, true))
            .isDialog(true).setItemVisibleCount(5).setLineSpacingMultiplier(2f)
            .isAlphaGradient(true).build()
        // Same bottom-sheet styling as the other factories; any change to the look has to be
        // repeated in all four.
        pvTime?.let {
            val mDialog: Dialog = it.getDialog()
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            it.getDialogContainerLayout().setLayoutParams(params)
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
        return pvTime
    }

    /**
     * Year and month columns only, with three visible rows instead of five.
     */
    fun createMonthPickerView(context: Context,
                              listener: OnTimeSelectListener,
                              startDate: Calendar,
                              endDate: Calendar? = null,
                              curCalendar: Calendar? = null
    ): TimePickerView {
        val pvTime = TimePickerBuilder(context, listener)
            .setRangDate(startDate, endDate ?: Calendar.getInstance())
            .setCancelColor(context.resources.getColor(R.color.text_third))
            .setSubmitColor(context.resources.getColor(R.color.text_blue))
            .setDate(curCalendar ?: Calendar.getInstance())
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .isDialog(true).setItemVisibleCount(3).setLineSpacingMultiplier(2f)
            .isAlphaGradient(true).build()
        pvTime?.let {
            val mDialog: Dialog = it.getDialog()
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            it.getDialogContainerLayout().setLayoutParams(params)
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
        return pvTime
    }

    /**
     * Year column only, with three visible rows. For example, a startDate in 2018 with no endDate
     * offers every year from 2018 through the current one.
     */
    fun createYearPickerView(context: Context,
                             listener: OnTimeSelectListener,
                             startDate: Calendar,
                             endDate: Calendar? = null,
                             curCalendar: Calendar? = null
    ): TimePickerView {
        val pvTime = TimePickerBuilder(context, listener)
            .setRangDate(startDate, endDate ?: Calendar.getInstance())
            .setCancelColor(context.resources.getColor(R.color.text_third))
            .setSubmitColor(context.resources.getColor(R.color.text_blue))
            .setDate(curCalendar ?: Calendar.getInstance())
            .setType(booleanArrayOf(true, false, false, false, false, false))
            .isDialog(true).setItemVisibleCount(3).setLineSpacingMultiplier(2f)
            .isAlphaGradient(true).build()
        pvTime?.let {
            val mDialog: Dialog = it.getDialog()
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            it.getDialogContainerLayout().setLayoutParams(params)
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
        return pvTime
    }

}
