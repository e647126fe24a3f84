// Stand-in for Android-PickerView, which no registry here serves: hears the date chosen on
// confirm.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
