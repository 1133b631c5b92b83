/*
 * Backs a list view of class group conversations, where each row shows the group avatar, the grade
 * plus class name, the latest message title and the formatted last-message time. Two lists are
 * kept: the displayed list and originalData, the full set the search filter reads from. The
 * constructor and the two-argument setNewData make them the same object, while a non-empty search
 * shows a narrowed copy instead. Pinned entries are prepended in place, so the list the caller
 * passed in is changed. Search results from getFilter reach the screen through the one-argument
 * setNewData.
 */
package jiguang.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtalin.baselib.image.GlideHelper;

import java.util.ArrayList;
import java.util.List;

import jiguang.chat.R;
import jiguang.chat.entity.GroupChatBean;
import jiguang.chat.pickerimage.utils.AvatarUrlUtils;
import jiguang.chat.utils.MsgDateFormatter;
import jiguang.chat.view.SwipeLayoutConv;

/**
 * Filterable lets a search box narrow the rows; getCount and getView read only the displayed list.
 */
public class GroupChatAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * Rows currently shown: either the same object as originalData or a filtered copy built by the
     * search filter.
     */
    private List<GroupChatBean.DataBean> list;
    private List<GroupChatBean.DataBean> beenPlacedAtTopList;
    /**
     * Full data the filter searches; the constructor replaces this initial empty list with the
     * passed list, so both fields start as one object.
     */
    private List<GroupChatBean.DataBean> originalData = new ArrayList<>();
    private String TAG = getClass().getSimpleName();
    public GroupChatAdapter(Context context, List<GroupChatBean.DataBean> list) {
        this.context = context;
        this.list = list;
        this.originalData = list;
    }

    //置顶列表
    public void beenPlacedAtTopList(List<GroupChatBean.DataBean> beenPlacedAtTopList) {
        // Pinned entries are inserted at the front of the displayed list in place; calling this
        // twice with the same entries adds them twice.
        this.beenPlacedAtTopList = beenPlacedAtTopList;
        if (null != beenPlacedAtTopList) {
            this.list.addAll(0, beenPlacedAtTopList);
            // The filter source also gets the pinned entries when a search has narrowed the list.
            if (originalData != list) {
                originalData.addAll(0, beenPlacedAtTopList);
            }
        }
    }



    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query returns originalData itself, so clearing the search makes the
                // displayed list and originalData the same object again.
                FilterResults results = new FilterResults();
                String stringFilter = constraint.toString();
                List<GroupChatBean.DataBean> filteredList = new ArrayList<>();
                // default load full data
                if (TextUtils.isEmpty(stringFilter)){
                    filteredList = originalData;
                }else {
                    for (GroupChatBean.DataBean member : originalData) {
                        // Matches a case-sensitive substring of grade and class names joined with
                        // no separator; with "Grade3" and "Class2" the text is "Grade3Class2", so
                        // "3Class" matches across the join but "class2" does not.
                        if((member.gradename+member.classname).contains(stringFilter)){
                            filteredList.add(member);
                        }
                    }
                }
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                List<GroupChatBean.DataBean> filterList = (List<GroupChatBean.DataBean>) results.values;
                // Only the displayed list is replaced, so originalData stays the full source for
                // the next query.
                setNewData(filterList);
            }
        };
    }

    public List<GroupChatBean.DataBean> getList() {
        return list;
    }

    public List<GroupChatBean.DataBean> getOriginalData(){
        return originalData;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View view;
        // Child views are looked up only for a freshly inflated row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view =
                    LayoutInflater.from(context).inflate(R.layout.item_conv_list, parent, false);
            holder.header = view.findViewById(R.id.msg_item_head_icon);
            /**
             * title is the grade and class name of the group
             */
            holder.title = view.findViewById(R.id.conv_item_name);
            /**
             * unReadNum is the number of the not read messages
             */
            holder.unReadNum = view.findViewById(R.id.new_msg_number);
            /**
             * date is the time of the latest group's message happen
             */
            holder.date = view.findViewById(R.id.msg_item_date);
            /**
             * content is about the latest group's message the title
             */
            holder.content = view.findViewById(R.id.msg_item_content);
            holder.swipeLayout = view.findViewById(R.id.swp_layout);
            //班群小组标识
            holder.class_mark=(TextView)view.findViewById(R.id.class_group_mark);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Positions index the displayed list, so during a search they follow the filtered order.
        final GroupChatBean.DataBean conversation = list.get(position);

        /**
         * set swipe background color
         */

        int background = conversation.isHideInNormalList
                ? view.getResources().getColor(R.color.conv_list_background)
                : view.getResources().getColor(R.color.white);

        // Set on every bind because a recycled row keeps the previous row's color.
        holder.swipeLayout.setBackgroundColor(background);

        // swiping is always disabled
        holder.swipeLayout.setSwipeEnabled(false);

        //设置班群头像
        Glide
                .with(context)
                .load(AvatarUrlUtils.getUrl(conversation.extra))
                .apply(GlideHelper.getSizedOptions(R.drawable.grouphead_defaultbg, R.drawable.grouphead_defaultbg, 300))
                .into(holder.header);
        //设置标题
        holder.title.setText(conversation.gradename +conversation.classname);

        /**
         * conversation has a field for message content
         */
        holder.content.setText(conversation.title);

        /**
         * conversation has a field for the latest message time
         *
         */
        MsgDateFormatter msgDateFormatter =
                new MsgDateFormatter(context, conversation.lastMsgDate);

        String date =  msgDateFormatter.format();
        holder.date.setText(date);

        //封装班群标识信息
        holder.class_mark.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Caches a row's child views so rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView header;
        TextView title;
        TextView unReadNum;
        TextView date;
        TextView content;
        SwipeLayoutConv swipeLayout;
        TextView class_mark;
    }

    public void setNewData(List<GroupChatBean.DataBean> data) {
        // Leaves originalData untouched, which lets a filter narrow the view without losing the
        // full set.
        this.list = data;
        notifyDataSetChanged();
    }

    public void setNewData(List<GroupChatBean.DataBean> data, List<GroupChatBean.DataBean> beenPlacedAtTopList) {
        // Both lists are reset to data, dropping any active filter result.
        this.list = data;
        this.originalData = data;
        this.beenPlacedAtTopList = beenPlacedAtTopList;
        if (null != beenPlacedAtTopList) {
            // The pinned entries go into the caller's data list itself; since list and
            // originalData already point to it, the next line keeps them one object.
            this.list.addAll(0, beenPlacedAtTopList);
            originalData = list;
        }
        notifyDataSetChanged();
    }

}
