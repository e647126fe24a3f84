// Stand-in for Android-PickerView, which no registry here serves: hears that the picker closed; o
// is the picker view.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
