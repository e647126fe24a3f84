// Stand-in for Android-PickerView, which no registry here serves: a dialog with one NumberPicker
// for each field setType asks for (year, month, day, hour, minute, second), kept within the range
// given by setRangDate and starting at setDate. Confirm hands the chosen Date to the
// OnTimeSelectListener. Views are built in code.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Calendar start;
    private final Calendar end;
    private final Calendar current;
    private final boolean[] type;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final Dialog dialog;
    private final LinearLayout containerLayout;

    public TimePickerView(Context context, final OnTimeSelectListener listener, Calendar startDate, Calendar endDate,
                          Calendar date, boolean[] type, int cancelColor, int submitColor) {
        this.type = type;
        start = startDate != null ? (Calendar) startDate.clone() : yearStart(1900);
        end = endDate != null ? (Calendar) endDate.clone() : yearStart(2100);
        current = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        clamp();

        int padding = dp(context, 15);
        containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelTv = new TextView(context);
        cancelTv.setText("取消");
        cancelTv.setTextColor(cancelColor);
        cancelTv.setPadding(padding, padding, padding, padding);
        bar.addView(cancelTv);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        final TextView submitTv = new TextView(context);
        submitTv.setText("确定");
        submitTv.setTextColor(submitColor);
        submitTv.setPadding(padding, padding, padding, padding);
        bar.addView(submitTv);
        containerLayout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(0, 0, 0, padding);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= type.length || !type[i]) {
                continue;
            }
            final int index = i;
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> onValueChange(index, newVal));
            pickers[i] = picker;
            wheels.addView(picker);
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            label.setPadding(dp(context, 4), 0, dp(context, 12), 0);
            wheels.addView(label);
        }
        containerLayout.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();

        FrameLayout root = new FrameLayout(context);
        root.addView(containerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Unlike the library, which without isDialog(true) adds the picker to the bottom of the
        // activity's content and creates no Dialog, this stub always builds a Dialog, so show()
        // and dismissal go through it in both modes.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancelTv.setOnClickListener(v -> dialog.dismiss());
        submitTv.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onTimeSelect(current.getTime(), submitTv);
            }
        });
    }

    /**
     * This is never null in this stub, while in the library it is null unless isDialog(true) was
     * set.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return containerLayout;
    }

    public void show() {
        dialog.show();
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss(TimePickerView.this);
            }
        });
    }

    private void onValueChange(int index, int newVal) {
        int field = FIELDS[index];
        int value = newVal - offset(field);
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // keep the day valid in the new month: 31 March to February gives the month's last day
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(field, value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(field, value);
        }
        clamp();
        refresh();
    }

    private void clamp() {
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /**
     * Each wheel offers the values its field can take with the fields above it as they are now:
     * only at the start (end) of the range is its lower (upper) end cut.
     */
    private void refresh() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            int field = FIELDS[i];
            int min;
            int max;
            if (field == Calendar.YEAR) {
                min = start.get(Calendar.YEAR);
                max = end.get(Calendar.YEAR);
            } else {
                min = current.getActualMinimum(field);
                max = current.getActualMaximum(field);
                if (sameAbove(start, i)) {
                    min = Math.max(min, start.get(field));
                }
                if (sameAbove(end, i)) {
                    max = Math.min(max, end.get(field));
                }
            }
            int offset = offset(field);
            if (min + offset > picker.getMaxValue()) {
                picker.setMaxValue(max + offset);
                picker.setMinValue(min + offset);
            } else {
                picker.setMinValue(min + offset);
                picker.setMaxValue(max + offset);
            }
            picker.setValue(current.get(field) + offset);
        }
    }

    private boolean sameAbove(Calendar bound, int index) {
        for (int j = 0; j < index; j++) {
            if (current.get(FIELDS[j]) != bound.get(FIELDS[j])) {
                return false;
            }
        }
        return true;
    }

    // months are shown 1 to 12
    private static int offset(int field) {
        return field == Calendar.MONTH ? 1 : 0;
    }

    private static Calendar yearStart(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        return calendar;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
