/*
 * Lists the files of one type, given in the arguments, in a RecyclerView, and returns the file the
 * user picks to the hosting activity. loadData creates an ImageFilesPresenter for that type and
 * attaches this fragment as its callback. The presenter then drives the screen: onStartLoad shows
 * loading, onSuccess fills a new FileAdapter, and onFailed leaves the loading state. Tapping a
 * row's send button puts the file's Uri in the activity's result and finishes the activity.
 * onDestroy detaches the presenter.
 */
package com.velnorel.lemon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnorel.lemon.R;
import com.velnorel.lemon.adapter.FileAdapter;
import com.velnorel.lemon.presenter.ImageFilesPresenter;
import com.vondear.rxtool.RxFileTool;
import com.vondear.rxtool.RxImageTool;

import java.io.File;
import java.util.List;

import jiguang.chat.decoration.ItemSpacingDecoration;

public class FileTypeFragment extends BaseFragmentV4WithLoading implements BaseQuickAdapter.OnItemChildClickListener, ImageFilesPresenter.ImageFilesCallback {

    @BindView(R.id.rcy_file)
    RecyclerView rcyFile;

    private ImageFilesPresenter getDoucmentsPresenter;

    /**
     * Stores the file type under arguments_one, which loadData reads back.
     */
    public static FileTypeFragment newInstance(String fileType) {
        FileTypeFragment fragment = new FileTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arguments_one", fileType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int generateContentViewID() {
        return R.layout.fragment_file_type;
    }

    @Override
    protected void loadData() {
        // Marks the fragment as loaded before the presenter starts.
        setLoaded(true);
        String fileType = getArguments().getString("arguments_one");
        getDoucmentsPresenter = new ImageFilesPresenter(getActivity(), fileType);
        getDoucmentsPresenter.attachView(this);
        getDoucmentsPresenter.start();
        // The list setup comes after start, so any adapter the presenter delivers is attached to
        // this same RecyclerView.
        rcyFile.setLayoutManager(new LinearLayoutManager(getActivity()));
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(RxImageTool.dp2px(1.0F));
        decoration.setBottomEnabled(true);
        rcyFile.addItemDecoration(decoration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getDoucmentsPresenter != null) {
            getDoucmentsPresenter.detachView();
        }
    }

    @Override
    public void onFailed() {
        // A failure only ends the loading state; nothing here shows an error, and any earlier list
        // stays in place.
        showSuccess();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.send) {
            // The adapter's items are the File objects delivered to onSuccess.
            File file = (File) adapter.getItem(position);
            FragmentActivity activity = getActivity();
            Uri uri = RxFileTool.getUriForFile(activity, file);
            // The activity's own launching intent is reused as the result, so its original extras
            // go back along with the Uri under arguments_one.
            Intent intent = activity.getIntent();
            intent.putExtra("arguments_one", uri);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onStartLoad() {
        showLoading();
    }

    @Override
    public void onSuccess(List<File> files) {
        showSuccess();
        // A new adapter is made on each success and replaces any previous one, with this fragment
        // as the handler for item child clicks.
        FileAdapter fileAdapter = new FileAdapter(R.layout.files_item, files);
        fileAdapter.setOnItemChildClickListener(this);
        rcyFile.setAdapter(fileAdapter);
    }
}
