package com.velnorel.lemon.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One member of a work or class group: id is the member row's id, userid the user's, role 0 the
 * group's administrator, 1 a teacher of the group and 2 anyone else (-1 marks a section title
 * row in the member list); remark1 is the name, remark2 a subtitle and remark3 the avatar path.
 */
public class GroupMemberBean implements Parcelable, Serializable {
    public String id;
    public String userid;
    public int role;
    public String remark1;
    public String remark2;
    public String remark3;

    public GroupMemberBean() {
    }

    protected GroupMemberBean(Parcel in) {
        id = in.readString();
        userid = in.readString();
        role = in.readInt();
        remark1 = in.readString();
        remark2 = in.readString();
        remark3 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userid);
        dest.writeInt(role);
        dest.writeString(remark1);
        dest.writeString(remark2);
        dest.writeString(remark3);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupMemberBean> CREATOR = new Creator<GroupMemberBean>() {
        @Override
        public GroupMemberBean createFromParcel(Parcel in) {
            return new GroupMemberBean(in);
        }

        @Override
        public GroupMemberBean[] newArray(int size) {
            return new GroupMemberBean[size];
        }
    };
}
