// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: told the
// time chosen when a time picker is confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
