package com.velnorel.lemon.bean;

/**
 * Reply of the picture uploads (workHeader / classHeader / noticeres): result 1 on success, 0 on
 * failure; filePath + fileName is the file's server path, fileid its id.
 */
public class PostGroupPicBean {
    public int result;
    public String filePath;
    public String fileName;
    public String fileid;
}
