/*
 * Lists friends with a letter header over the first row of each letter. When a `CheckCallBack` is
 * given, each row also gets a checkbox. `alphaIndexer` maps each letter to its first row and is
 * handed to the quick search bar by both the constructor and `bindData`. Checked rows live in
 * `state`, keyed by position. Checkbox clicks, `setSelectAll`, `addOrRemoveAll`, `remove`,
 * `removeState` and `bindData` all change `state`, and `createView` reads it back to set each
 * checkbox. Checkbox clicks also report each change to the callback.
 */
package com.velnorel.lemon.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.FriendsListBean;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.callback.CheckCallBack;
import com.velnorel.lemon.util.CommonUtils;
import com.velnorel.lemon.widget.PullListQuickSearchBar;
import com.galtalin.baselib.image.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import jiguang.chat.adapter.AppBaseAdapter;

public class MessageContactsListAdapter extends AppBaseAdapter<FriendsListBean.FriendsBean> {

    /**
     * Letter to the first position that has it; for rows lettered A, A, B it becomes {A=0, B=2}.
     */
    private HashMap<String, Integer> alphaIndexer;

    /**
     * The indexer's letters sorted ascending, rebuilt with the indexer.
     */
    private String[] sections;

    private CheckCallBack callBack;

    private boolean selectAll = false;

    /**
     * Checked rows keyed by list position. remove(int) and bindData move the keys with the rows.
     */
    private SparseArray<FriendsListBean.FriendsBean> state = new SparseArray<>();


    private static class ViewHolder {
        TextView alphaTv;
        TextView nameTv;
        TextView classJobNameTv;
        TextView newFriendsCountRed;
        ImageView faceIv;

        CheckBox checkBox;
        View contactLine;
    }


    private int start = 0;

    /**
     * `quickBar` is dereferenced with no null check, so it must be non-null. A null `callBack`
     * hides every checkbox.
     */
    public MessageContactsListAdapter(List<FriendsListBean.FriendsBean> list, Context context, PullListQuickSearchBar quickBar,
                                      CheckCallBack callBack) {
        super(context, list);

        alphaIndexer = new HashMap<>();

        if (callBack == null) {
            start = 0;
        }
        if (list != null && list.size() > 0) {
            // 仅保存每个字母第一次出现的位置
            for (int i = start; i < list.size(); i++) {
                // 获取字母

                String firstLetter = CommonUtils.getFirstLetter(list.get(i).getFirstLetter());
                // A letter that is already indexed is skipped, so each letter keeps its first
                // position.
                if (!alphaIndexer.containsKey(firstLetter)) {
                    alphaIndexer.put(firstLetter, i);
                }
            }
        }
        this.callBack = callBack;
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
        quickBar.setAlphaIndexer(alphaIndexer);
    }

    /**
     * Rebuilds the letter index for the new list. A checked contact stays checked at its new
     * position, matched by name as removeState does.
     */
    public void bindData(List<FriendsListBean.FriendsBean> list, PullListQuickSearchBar quickBar) {
        super.bindData(list);
        SparseArray<FriendsListBean.FriendsBean> kept = new SparseArray<>();
        // Compares each new row with each checked entry by name, so two new rows that share a
        // checked name both come back checked. The new rows' names must be non-null.
        for (int i = 0; list != null && i < list.size(); i++) {
            for (int j = 0; j < state.size(); j++) {
                if (list.get(i).getFriendName().equals(state.valueAt(j).getFriendName())) {
                    kept.put(i, list.get(i));
                }
            }
        }
        state = kept;
        // A new map is built and passed to the quick bar again, so the bar never keeps the old
        // positions.
        alphaIndexer = new HashMap<>();

        if (callBack == null) {
            start = 0;
        }
        if (list != null && list.size() > 0) {
            // 仅保存每个字母第一次出现的位置
            for (int i = start; i < list.size(); i++) {
                // 获取字母

                String firstLetter = CommonUtils.getFirstLetter(list.get(i).getFirstLetter());

                if (!alphaIndexer.containsKey(firstLetter)) {
                    alphaIndexer.put(firstLetter, i);
                }
            }
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
        quickBar.setAlphaIndexer(alphaIndexer);
    }

    @Override
    public View createView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.alphaTv = convertView.findViewById(R.id.contact_item_alpha);
            viewHolder.classJobNameTv = convertView.findViewById(R.id.school_class_job_item_name);
            viewHolder.nameTv = convertView.findViewById(R.id.contact_item_name);
            viewHolder.faceIv = convertView.findViewById(R.id.contact_item_face);
            viewHolder.checkBox = convertView.findViewById(R.id.contact_item_checkbox);
            viewHolder.contactLine = convertView.findViewById(R.id.contact_list_line);
            viewHolder.newFriendsCountRed = convertView.findViewById(R.id.new_friends_count_red);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FriendsListBean.FriendsBean item = getData(pos);
        if (item != null) {
            final CheckBox checkBox = viewHolder.checkBox;
            if (callBack != null) {
                checkBox.setVisibility(View.VISIBLE);
                // The listener captures this row's position and item and is reset on every bind,
                // so a recycled view updates the row it now shows.
                checkBox.setOnClickListener((v) -> {
                    if (checkBox.isChecked()) {
                        //保存选中的联系人和他的状态
                        state.put(pos, item);
                        callBack.onItemChecked(item, true);
                    } else {
                        state.remove(pos);
                        callBack.onItemChecked(item, false);
                    }
                });
                //取得保存的单个联系人的状态
                boolean res = state.get(pos) != null;
                // `setChecked` does not fire the click listener, so restoring the saved state
                // reports nothing to the callback.
                checkBox.setChecked(res);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            viewHolder.nameTv.setText(item.getFriendName());
            viewHolder.classJobNameTv.setText(item.getRemark());
            viewHolder.newFriendsCountRed.setVisibility(View.GONE);
            String my_header_url = CommonUtils.resolveUrl(item.getHeader());
            ImageLoader.with(context).display(viewHolder.faceIv, my_header_url,
                    UserInfoBean.getSelectedRoleImg(TextUtils.isEmpty(item.type) ? "type空" : item.type));
            String firstLetter = item.getFirstLetter();
            // A row with no letter, or with the literal "系统" marker, never gets a letter header or
            // divider line.
            if (firstLetter == null || firstLetter.equals("系统")) {
                viewHolder.alphaTv.setVisibility(View.GONE);
                viewHolder.contactLine.setVisibility(View.GONE);
                return convertView;
            }

            String convertFirstLetter = CommonUtils.getFirstLetter(item.getFirstLetter());
            // A header shows when this row's letter differs from the previous row's. Row 0
            // compares with "", so it gets a header unless its letter converts to "". For letters
            // A, A, B, headers appear on rows 0 and 2.
            int preFirstLetter = pos - 1;
            String preLetter = "";
            if (preFirstLetter >= 0) {
                preLetter = CommonUtils.getFirstLetter(list.get(preFirstLetter).getFirstLetter());
            }

            if (!preLetter.equals(convertFirstLetter)) {
                viewHolder.contactLine.setVisibility(View.VISIBLE);
                viewHolder.alphaTv.setVisibility(View.VISIBLE);
                viewHolder.alphaTv.setText(convertFirstLetter);
            } else {
                viewHolder.contactLine.setVisibility(View.GONE);
                viewHolder.alphaTv.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    public int getNewFriendsCount() {
        return newFriendsCount;
    }

    public void setNewFriendsCount(int newFriendsCount) {
        this.newFriendsCount = newFriendsCount;
    }

    private int newFriendsCount;

    /**
     * Fills or clears the checked set and redraws, without calling `callBack` for any row.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        addOrRemoveAll(selectAll);

        notifyDataSetChanged();
    }

    public void remove(int position) {
        // A position at or past the end is ignored. This does not notify the list; checked rows
        // below the removed one move up with it.
        if (list != null && position < list.size()) {
            list.remove(position);
            SparseArray<FriendsListBean.FriendsBean> shifted = new SparseArray<>();
            for (int i = 0; i < state.size(); i++) {
                int key = state.keyAt(i);
                if (key != position) {
                    // Example: checked {1, 3, 5} with `remove(3)` gives {1, 4}. Key 3 is dropped
                    // and 5 moves up to 4.
                    shifted.put(key > position ? key - 1 : key, state.valueAt(i));
                }
            }
            state = shifted;
        }
    }

    public void addOrRemoveAll(boolean checked) {
        if (checked) {
            if (list != null && state != null) {
                int size = list.size();
                //全选的时候，把联系人和它的状态保存
                state.clear();
                // Select-all checks every current position, so rows added later are not included
                // until it is called again.
                for (int i = 0; i < size; i++) {
                    state.put(i, list.get(i));
                }
            }
        } else {
            state.clear();
        }
    }

    /**
     * Drops the first checked entry whose name equals the given contact's name.
     */
    public void removeState(FriendsListBean.FriendsBean iFriendName) {
        /**
         * 取消选择时，移除选中的数据
         */
        for (int i = 0; i < state.size(); i++) {
            int key = state.keyAt(i);
            FriendsListBean.FriendsBean key1 = state.get(key);
            if (iFriendName.getFriendName().equals(key1.getFriendName())) {
                state.remove(key);
                // Stops right after the removal; continuing the index loop would skip the entry
                // that shifts into slot `i`.
                break;
            }
        }
    }

}
