/*
 * Data holder for one client app returned by the server, with value equality so apps can be
 * compared or looked up in hash-based collections.
 */
package com.velnorel.lemon.bean;

import android.text.TextUtils;

/**
 * One app of phone/getAllClients. Two apps are equal when their client ids match (or, without
 * ids, their names).
 */
public class AppBean {

    private String clientId;
    private String clientName;
    private String clientLogo;
    private String jumpUrl;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientLogo() {
        return clientLogo;
    }

    public void setClientLogo(String clientLogo) {
        this.clientLogo = clientLogo;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AppBean)) {
            return false;
        }
        AppBean other = (AppBean) obj;
        // Ids win when either side has one: ids "7" and "7" are equal whatever their names, while
        // an id "7" against no id is unequal. Only when both ids are null are the names compared.
        return clientId != null || other.clientId != null
                ? TextUtils.equals(clientId, other.clientId) : TextUtils.equals(clientName, other.clientName);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal apps hash alike; an app with
        // neither id nor name hashes to 0.
        return clientId != null ? clientId.hashCode() : clientName == null ? 0 : clientName.hashCode();
    }
}
