/*
 * Holds the server's reply about one student account and moves it between components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same ten fields in the same
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.velnorel.lemon.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply of phone/checkStudent: the child found for a student account and password. It is handed
 * to the next registration page in a Bundle, so it is Parcelable; studentPassword is filled in
 * locally before that.
 */
public class CheckStudentCodeResponse implements Parcelable {

    public boolean sign;
    public String msg;
    public String studentId;
    public String studentName;
    public String schoolName;
    public String gradeName;
    public String className;
    public String studentLoginName;
    public String studentPassword;
    public String phoneNum;

    public CheckStudentCodeResponse() {
    }

    protected CheckStudentCodeResponse(Parcel in) {
        // Reads must follow writeToParcel's order exactly, since a Parcel carries no field names;
        // adding or moving a field means changing both methods alike.
        sign = in.readByte() != 0;
        msg = in.readString();
        studentId = in.readString();
        studentName = in.readString();
        schoolName = in.readString();
        gradeName = in.readString();
        className = in.readString();
        studentLoginName = in.readString();
        studentPassword = in.readString();
        phoneNum = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 for true and 0 for false, and reading treats any
        // non-zero byte as true.
        dest.writeByte((byte) (sign ? 1 : 0));
        dest.writeString(msg);
        dest.writeString(studentId);
        dest.writeString(studentName);
        dest.writeString(schoolName);
        dest.writeString(gradeName);
        dest.writeString(className);
        dest.writeString(studentLoginName);
        dest.writeString(studentPassword);
        dest.writeString(phoneNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckStudentCodeResponse> CREATOR = new Creator<CheckStudentCodeResponse>() {
        @Override
        public CheckStudentCodeResponse createFromParcel(Parcel in) {
            return new CheckStudentCodeResponse(in);
        }

        @Override
        public CheckStudentCodeResponse[] newArray(int size) {
            // Used when an array of these is read back from a Parcel; it only allocates the slots.
            return new CheckStudentCodeResponse[size];
        }
    };
}
