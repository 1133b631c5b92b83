package com.velnorel.lemon.bean;

/**
 * Progress of a file upload or download, in bytes, as the web page's progress bar shows it.
 */
public class FileLoadingBean {

    private long total;
    private long current;
    private boolean uploading;

    public FileLoadingBean(long total, long current, boolean uploading) {
        this.total = total;
        this.current = current;
        this.uploading = uploading;
    }

    public long getTotal() {
        return total;
    }

    public long getCurrent() {
        return current;
    }

    /** True while the transfer runs; the progress bar hides when it is false. */
    public boolean isUploading() {
        return uploading;
    }
}
