/*
 * Holds a contact's name and mobile number, with equals and hashCode built from both, so contacts
 * can be compared or kept in hash sets and maps.
 */
package com.galtalin.baselib.model;

import android.text.TextUtils;

/**
 * A phone contact: the name and one mobile number. Two are equal when both match.
 */
public class ContactInfo {

    private String name;
    private String mobile;

    public ContactInfo(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContactInfo)) {
            return false;
        }
        ContactInfo other = (ContactInfo) obj;
        // TextUtils.equals counts two nulls as equal, so two contacts with no name and the same
        // number are equal.
        return TextUtils.equals(name, other.name) && TextUtils.equals(mobile, other.mobile);
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0, so equal contacts always share a hash. For example, name null
        // and mobile null give 0 * 31 + 0 = 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (mobile == null ? 0 : mobile.hashCode());
    }
}
