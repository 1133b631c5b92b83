/*
 * Feeds a ListView with the device's saved accounts, one item_account row each, reusing rows
 * through a holder kept in the view's tag. The list is held by reference: getList returns the same
 * list the adapter draws, while setList or bindData swap it (null becoming an empty list) and
 * redraw. Edit mode only changes which check boxes show, and a caller that toggles it must redraw
 * itself.
 */
package com.velnorel.lemon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galtalin.baselib.image.GlideHelper;
import com.velnorel.lemon.R;
import com.velnorel.lemon.bean.UserInfoBean;
import com.velnorel.lemon.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts stored on this device: avatar, name and role, the active one marked "当前". In edit
 * mode each row shows its check box; the active account has none, because it can't be deleted.
 */
public class AccountAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null: both the constructor and setList replace null with an empty list.
     */
    private List<UserInfoBean> list;
    private boolean editMode;

    public AccountAdapter(Context context, List<UserInfoBean> list, boolean editMode) {
        this.context = context;
        this.list = list == null ? new ArrayList<>() : list;
        this.editMode = editMode;
    }

    /**
     * Does not notify; callers call notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public List<UserInfoBean> getList() {
        return list;
    }

    public void setList(List<UserInfoBean> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void bindData(List<UserInfoBean> list) {
        setList(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UserInfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountHolder holder;
        if (convertView == null) {
            holder = new AccountHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account, parent, false);
            holder.check = convertView.findViewById(R.id.account_check);
            holder.head = convertView.findViewById(R.id.account_head);
            holder.name = convertView.findViewById(R.id.account_name);
            holder.role = convertView.findViewById(R.id.account_role);
            holder.current = convertView.findViewById(R.id.account_current);
            convertView.setTag(holder);
        } else {
            holder = (AccountHolder) convertView.getTag();
        }
        UserInfoBean account = list.get(position);
        // The check box shows only when editing and the row is not the active account (isSelect);
        // for example, with edit mode on and isSelect true it stays hidden.
        holder.check.setVisibility(editMode && !account.isSelect ? View.VISIBLE : View.GONE);
        // The checked state is set on every bind, so a recycled row never keeps the tick of the
        // account it showed before.
        holder.check.setChecked(account.isChecked());
        holder.current.setVisibility(account.isSelect ? View.VISIBLE : View.GONE);
        holder.name.setText(account.getUserName());
        // Falls back to the login name when the account has no role name.
        holder.role.setText(TextUtils.isEmpty(account.roleName) ? account.getLoginName() : account.roleName);
        // The role's stock picture stands in when there is no avatar URL, and it is also Glide's
        // placeholder and error image while the URL loads or if it fails.
        int defaultHead = UserInfoBean.getSelectedRoleImg(account.getLoginUserType());
        if (TextUtils.isEmpty(account.header)) {
            holder.head.setImageResource(defaultHead);
        } else {
            Glide.with(context)
                    .load(CommonUtils.resolveUrl(account.header))
                    .apply(GlideHelper.getPlaceholderOptions(defaultHead, defaultHead))
                    .into(holder.head);
        }
        return convertView;
    }

    class AccountHolder {
        CheckBox check;
        ImageView head;
        TextView name;
        TextView role;
        TextView current;
    }
}
