/*
 * Lets the user pick local files on two tabbed lists and sends them as file messages into one
 * chat, then returns the created message ids to the caller. onCreate binds views and asks for
 * storage permissions; once both are held, either at once or in onRequestPermissionsResult,
 * loadFragments opens the conversation and installs the two file fragments. Selected files live in
 * fileMap, which getFileMap hands out. The confirm tap walks that map, builds one message per file
 * and counts each file, failed or not, in atomicInteger. When the count reaches the map size,
 * ResultHandler returns the ids under result code 27 and closes the screen.
 */
package jiguang.chat.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.galtalin.baselib.BaseFragmentActivity;
import com.galtalin.baselib.views.HeaderView;
import com.vondear.rxtool.RxPermissionsTool;
import com.vondear.rxtool.view.RxToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import jiguang.chat.R;
import jiguang.chat.activity.fragment.FileFragment;
import jiguang.chat.adapter.VpFilesAdapter;

public class ShowQQAndWeChatFileActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HeaderView headerView;

    /**
     * Key-to-file selection set; a repeated key replaces the earlier file, so each key yields at
     * most one message.
     */
    private Map<String, File> fileMap = new HashMap<>();
    private Conversation mConv;
    private ProgressDialog mProgressDialog;
    /**
     * The only message code ResultHandler acts on; any other code falls through the switch and is
     * ignored.
     */
    private final int sendDoneWhat = 0x4001;
    /**
     * Sized to fileMap when confirm is tapped; slots fill in counting order, so an id sits at the
     * index where its file was counted.
     */
    private int[] msgIDs;
    /**
     * Counts the files handled in a confirm run and doubles as the next free index into msgIDs.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    private ResultHandler handler = new ResultHandler();

    /**
     * Created as a field, so it runs on the activity's main thread; the dialog dismissal and
     * finish happen there after the queued done message arrives.
     */
    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case sendDoneWhat:
                    Intent intent = new Intent();
                    intent.putExtra("msgIDs", msgIDs);
                    // The caller reads the ids from the "msgIDs" extra under result code 27.
                    setResult(27, intent);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    ShowQQAndWeChatFileActivity.this.finish();
                    break;
            }
        }
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_files);
        headerView = (HeaderView) findViewById(R.id.header_view);
        headerView.setOnClickListener(R.id.header_left_btn, v -> finish())
                .setText(R.id.header_title, "文件");

        // Requests both storage permissions; the checks below decide whether fragments load now or
        // wait for the permission result.
        RxPermissionsTool.with(this)
                .addPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .initPermission();

        boolean isReadExternalStorageSuccess = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean isWriteExternalStorageSuccess = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // Without both grants the pager stays empty until onRequestPermissionsResult calls
        // loadFragments.
        if (isReadExternalStorageSuccess && isWriteExternalStorageSuccess) {
            loadFragments();
        }
    }

    private void loadFragments() {
        // A nonzero groupId selects the group conversation; with the default 0 the chat is the
        // single one for targetId and targetAppKey.
        String targetId = getIntent().getStringExtra("targetId");
        String targetAppKey = getIntent().getStringExtra("targetAppKey");
        long groupId = getIntent().getLongExtra("groupId", 0);
        if (groupId != 0) {
            mConv = JMessageClient.getGroupConversation(groupId);
        } else {
            mConv = JMessageClient.getSingleConversation(targetId, targetAppKey);
        }
        List<FileFragment> fileFragmentList = new ArrayList<>();
        // Builds exactly two fragments, index 0 and 1, each given its own source tag string, in
        // tab order.
        for (int i = 0; i < 2; i++) {
            FileFragment fragment = FileFragment.newInstance(i == 0 ? "QQ" : "WECHAT");
            fileFragmentList.add(fragment);
        }
        VpFilesAdapter adapter = new VpFilesAdapter(getSupportFragmentManager(), fileFragmentList, this);
        // One page on each side stays alive, so with two tabs neither fragment is torn down while
        // swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Returns the live map, not a copy, so entries added through it are exactly what the confirm
     * tap sends.
     */
    public Map<String, File> getFileMap() {
        return fileMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qq_wechat_file);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull
                                                   String[] permissions,
                                           @NonNull
                                                   int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked before loading.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFragments();
        }
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        // With nothing selected there is no dialog and no result.
        if (fileMap.size() == 0) {
            return;
        }
        // The non-cancelable dialog blocks the screen until the handler dismisses it or a failure
        // does.
        mProgressDialog = new ProgressDialog(ShowQQAndWeChatFileActivity.this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.sending_hint));
        mProgressDialog.show();
        msgIDs = new int[fileMap.size()];
        List<File> fileList = new ArrayList<>();
        // Copies the values into a list that the loop below walks.
        for (Map.Entry<String, File> stringFileEntry : fileMap.entrySet()) {
            fileList.add(fileMap.get(stringFileEntry.getKey()));
        }
        for (File file : fileList) {
            String path = file.getAbsolutePath();
            // A path with no slash after index 0 is skipped and not counted.
            int s = path.lastIndexOf('/');
            if (s > 0) {
                String fileName = path.substring(s + 1);
                try {
                    // The text after the last dot is the type, e.g. "/sdcard/a/report.pdf" gives
                    // "pdf"; with no dot, lastIndexOf gives -1 and the whole path is used.
                    String fileType = path.substring(path.lastIndexOf(".") + 1, path.length());
                    FileContent fileContent = new FileContent(file, fileName);
                    fileContent.setStringExtra("fileType", fileType);
                    fileContent.setNumberExtra("fileSize", file.length());
                    // The message is created in mConv, and its id is what the caller receives.
                    Message message = mConv.createSendMessage(fileContent);
                    // The guard keeps the index inside msgIDs; with two good files, the ids land
                    // in slots 0 and 1 and the counter ends at 2.
                    if (atomicInteger.get() < fileMap.size()) {
                        msgIDs[atomicInteger.get()] = message.getId();
                        atomicInteger.incrementAndGet();
                    }
                } catch (FileNotFoundException e) {
                    // A failure dismisses the dialog but still counts the file, so the done check
                    // below can be met.
                    mProgressDialog.dismiss();
                    RxToast.error(this, getString(R.string.jmui_file_not_found_toast)).show();
                    atomicInteger.incrementAndGet();
                    e.printStackTrace();
                } catch (JMFileSizeExceedException e) {
                    mProgressDialog.dismiss();
                    RxToast.error(this, getString(R.string.file_size_over_limit_hint)).show();
                    atomicInteger.incrementAndGet();
                    e.printStackTrace();
                }
                // When every file is counted (a failed one leaves its id 0), the done message
                // returns the ids and closes the screen.
                if (atomicInteger.get() >= fileMap.size()) {
                    handler.sendEmptyMessage(sendDoneWhat);
                }
            }
        }
    }

    @Override
    protected void setIsFullScreen() {
        setNoFullScreen(true);
    }
}
