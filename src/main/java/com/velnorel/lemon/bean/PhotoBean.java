/*
 * Describes one photo in a picture list: a local path, a server path and id, whether it came from
 * the server, and two public flags for upload error and progress display.
 */
package com.velnorel.lemon.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {
    private String path;
    /**
     * The setter is named setFromServer and drops the is prefix of this field.
     */
    private boolean isFromServer;
    public boolean isUploadError;
    public boolean isShowProgress;
    private String id;
    private String serverPath;

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getServerPath() {
        return serverPath;
    }

    public boolean isFromServer() {
        return isFromServer;
    }

    public void setFromServer(boolean fromServer) {
        isFromServer = fromServer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    /**
     * Lists all six fields, including both public flags.
     */
    @Override
    public String toString() {
        return "PhotoBean{" +
                "path='" + path + '\'' +
                ", isFromServer=" + isFromServer +
                ", isUploadError=" + isUploadError +
                ", isShowProgress=" + isShowProgress +
                ", id='" + id + '\'' +
                ", serverPath='" + serverPath + '\'' +
                '}';
    }
}
