// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a dialog with
// one number column per field the builder asks for (year, month, day, hours, minutes, seconds),
// kept within the builder's range, and cancel / confirm buttons. Confirming (the button, or
// returnData()) hands the chosen time to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] columns = new NumberPicker[FIELDS.length];

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        if (options.date != null) {
            setDate(options.date);
        }
    }

    /** Chooses this time (kept within the range). */
    public void setDate(Calendar date) {
        selected.setTimeInMillis(date.getTimeInMillis());
        if (options.startDate != null && selected.before(options.startDate)) {
            selected.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && selected.after(options.endDate)) {
            selected.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        refresh();
    }

    /** Confirms: the listener gets the chosen time, and the picker closes. */
    @Override
    public void returnData() {
        if (options.listener != null) {
            options.listener.onTimeSelect(selected.getTime(), confirmButton);
        }
        dismiss();
    }

    @Override
    protected Dialog buildDialog() {
        TextView title = new TextView(options.context);
        title.setText(options.titleText);
        title.setTextSize(options.titleSize);
        title.setTextColor(options.titleColor);

        LinearLayout row = new LinearLayout(options.context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (!options.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            final String label = options.labels[i] == null ? "" : options.labels[i];
            NumberPicker column = new NumberPicker(options.context);
            column.setWrapSelectorWheel(options.cyclic);
            column.setFormatter(value -> (field == Calendar.MONTH ? value + 1 : value) + label);
            column.setOnValueChangedListener((picker, oldValue, newValue) -> {
                selected.set(field, newValue);
                setDate(selected);
            });
            columns[i] = column;
            row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return bottomDialog(options.context, options.titleBgColor, button(options.cancelText, options.cancelColor), title,
                button(options.submitText, options.submitColor), row);
    }

    private Button button(String text, int color) {
        Button button = new Button(options.context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(options.subCalSize);
        return button;
    }

    /** Shows the chosen time in the columns; each column's range follows the range and the month. */
    @Override
    protected void refresh() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker column = columns[i];
            if (column == null) {
                continue;
            }
            int field = FIELDS[i];
            int min = selected.getActualMinimum(field);
            int max = selected.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = options.startDate == null ? 1900 : options.startDate.get(Calendar.YEAR);
                max = options.endDate == null ? 2100 : options.endDate.get(Calendar.YEAR);
            }
            column.setMinValue(min);
            column.setMaxValue(max);
            column.setValue(selected.get(field));
        }
    }
}
