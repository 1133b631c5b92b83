// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a dialog with
// three linked lists (choosing in one column refills the next) and cancel / confirm buttons.
// Confirming (the button, or returnData()) hands the chosen indices to the listener; the chosen
// items can also be set with setSelectOptions.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int subCalSize;
    private final int titleSize;

    private List<T> options1Items = Collections.emptyList();
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private int option1;
    private int option2;
    private int option3;

    private final ListView[] columns = new ListView[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int subCalSize, int titleSize) {
        this.context = context;
        this.listener = listener;
        this.subCalSize = subCalSize;
        this.titleSize = titleSize;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items == null ? Collections.<T>emptyList() : options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        setSelectOptions(0, 0, 0);
    }

    /** Chooses the items at these indices (clamped to the lists). */
    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = clamp(option1, options1Items.size());
        this.option2 = clamp(option2, column2().size());
        this.option3 = clamp(option3, column3().size());
        refresh();
    }

    /** Confirms: the listener gets the chosen indices, and the picker closes. */
    @Override
    public void returnData() {
        if (listener != null && !options1Items.isEmpty()) {
            listener.onOptionsSelect(option1, option2, option3, confirmButton);
        }
        dismiss();
    }

    private List<T> column2() {
        if (options2Items == null || option1 >= options2Items.size() || options2Items.get(option1) == null) {
            return Collections.emptyList();
        }
        return options2Items.get(option1);
    }

    private List<T> column3() {
        if (options3Items == null || option1 >= options3Items.size() || options3Items.get(option1) == null
                || option2 >= options3Items.get(option1).size() || options3Items.get(option1).get(option2) == null) {
            return Collections.emptyList();
        }
        return options3Items.get(option1).get(option2);
    }

    private static int clamp(int index, int size) {
        return Math.max(0, Math.min(index, size - 1));
    }

    @Override
    protected Dialog buildDialog() {
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);

        LinearLayout lists = new LinearLayout(context);
        for (int i = 0; i < columns.length; i++) {
            final int column = i;
            ListView listView = new ListView(context);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (column == 0) {
                    setSelectOptions(position, 0, 0);
                } else if (column == 1) {
                    setSelectOptions(option1, position, 0);
                } else {
                    setSelectOptions(option1, option2, position);
                }
            });
            columns[i] = listView;
            lists.addView(listView, new LinearLayout.LayoutParams(0, dp(220), 1));
        }
        return bottomDialog(context, Color.rgb(0xF5, 0xF5, 0xF5), cancelButton, title, confirm, lists);
    }

    @Override
    protected void refresh() {
        if (!isBuilt()) {
            return;
        }
        fill(columns[0], options1Items, option1);
        fill(columns[1], column2(), option2);
        fill(columns[2], column3(), option3);
    }

    private void fill(ListView listView, List<T> items, int selected) {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(item == null ? "" : item.toString());
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, texts));
        if (!texts.isEmpty()) {
            listView.setItemChecked(selected, true);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
