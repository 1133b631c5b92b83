package com.velnorel.lemon.bean;

/**
 * EventBus event: the current user changed, so views showing the user's avatar and name reload
 * them. Also the reply of the avatar upload (phone/personHeader): result "1" when stored, and the
 * stored file's filePath and fileName.
 */
public class UpdateImageBean {
    private String result;
    private String filePath;
    private String fileName;

    public String getResult() {
        return result;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
