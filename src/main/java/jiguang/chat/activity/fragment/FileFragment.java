/*
 * Lists the regular files in one received-files folder on external storage, chosen by the type
 * argument, as a multi-choice list sorted by last-modified time. The files list and the names
 * given to the adapter share one order, so a list position indexes both. A tap reads the row's
 * checked state after the toggle and updates the host activity's map to match.
 */
package jiguang.chat.activity.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jiguang.chat.R;
import jiguang.chat.activity.ShowQQAndWeChatFileActivity;

/**
 * One tab of ShowQQAndWeChatFileActivity: the files that QQ ("QQ") or WeChat ("WECHAT") saved on
 * external storage, newest first. Checking a file puts it into the activity's file map (keyed by
 * its path), unchecking takes it out.
 */
public class FileFragment extends Fragment {

    private static final String ARG_TYPE = "type";

    private final List<File> files = new ArrayList<>();

    public static FileFragment newInstance(String type) {
        FileFragment fragment = new FileFragment();
        Bundle args = new Bundle();
        // Kept in the fragment arguments, so the type is still there when the system recreates the
        // fragment.
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public String getType() {
        return getArguments() == null ? null : getArguments().getString(ARG_TYPE);
    }

    /**
     * The folder the app saves received files to.
     */
    private File getFolder() {
        // Only the exact string "QQ" selects the first folder; any other type, or none, selects
        // the second.
        String sub = "QQ".equals(getType()) ? "/tencent/QQfile_recv" : "/tencent/MicroMsg/Download";
        return new File(Environment.getExternalStorageDirectory() + sub);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        ListView listView = view.findViewById(R.id.lv_files);
        listView.setEmptyView(view.findViewById(R.id.tv_no_file));
        // Cleared so that a recreated view does not list the files twice.
        files.clear();
        File[] found = getFolder().listFiles();
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty and tv_no_file shows.
        if (found != null) {
            for (File file : found) {
                // Subfolders are skipped.
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, v, position, id) -> {
            File file = files.get(position);
            // The checked state already reflects this tap. The host must be
            // ShowQQAndWeChatFileActivity or the cast fails; a file checked twice is still one map
            // entry under its absolute path.
            if (listView.isItemChecked(position)) {
                ((ShowQQAndWeChatFileActivity) getActivity()).getFileMap().put(file.getAbsolutePath(), file);
            } else {
                ((ShowQQAndWeChatFileActivity) getActivity()).getFileMap().remove(file.getAbsolutePath());
            }
        });
        return view;
    }
}
