/*
 * Lists the user's contact labels: the adapter starts empty, the presenter loads the labels, and
 * its getResult callback hands the data to the adapter. The header's right button leads to contact
 * selection.
 */
package com.velnorel.lemon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.ContactLabelListAdapter;
import com.velnorel.lemon.bean.ContactLabelListBean;
import com.velnorel.lemon.presenter.ContactLabelPresenter;
import com.galtalin.baselib.views.HeaderView;

import java.util.ArrayList;

/**
 * The user's contact labels, each with its member count. The header's right button opens the
 * contact picker (SelectContactsActivity).
 */
public class LabelMainListActivity extends BaseActivity implements ContactLabelPresenter.ContactLabelCallback {
    private ContactLabelListAdapter labelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_main_list);
        HeaderView headerView = findViewById(R.id.header_view);
        headerView.setText(R.id.header_title, R.string.contact_label)
                .setVisible(R.id.header_right_txt_btn, View.VISIBLE)
                .setText(R.id.header_right_txt_btn, R.string.select_contacts)
                .setOnClickListener(R.id.header_left_btn, v -> finish())
                .setOnClickListener(R.id.header_right_txt_btn,
                        v -> startActivity(new Intent(this, SelectContactsActivity.class)));

        // The list view gets an empty adapter at once, so it has something to show before the load
        // returns.
        labelAdapter = new ContactLabelListAdapter(new ArrayList<>(), this);
        ListView labelListView = findViewById(R.id.label_listview);
        labelListView.setAdapter(labelAdapter);

        // Loading starts right away in onCreate; nothing reloads on return from the contact
        // picker.
        ContactLabelPresenter presenter = new ContactLabelPresenter(this);
        presenter.setCallback(this);
        presenter.loadLabels();
    }

    @Override
    public void getResult(ContactLabelListBean response) {
        // A null reply or one without data keeps the current list; otherwise bindData gets the new
        // label list.
        if (response != null && response.getData() != null) {
            labelAdapter.bindData(response.getData());
        }
    }
}
