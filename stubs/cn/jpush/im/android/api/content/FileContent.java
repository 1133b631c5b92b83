// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: a message content of a local file, sent under the name given.
// The file stays where it is; receivers see the same local path.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;

public class FileContent extends MessageContent {
    /** The largest file a message may carry: 100 MB. */
    private static final long MAX_FILE_SIZE = 100L * 1024 * 1024;

    private final String fileName;
    private final String localPath;
    private final long fileSize;

    public FileContent(File file, String fileName) throws FileNotFoundException, JMFileSizeExceedException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(file == null ? "no file" : file.getPath());
        }
        if (file.length() > MAX_FILE_SIZE) {
            throw new JMFileSizeExceedException(file.getPath() + " is over 100 MB");
        }
        this.fileName = fileName;
        this.localPath = file.getAbsolutePath();
        this.fileSize = file.length();
    }

    @Override
    public ContentType getContentType() { return ContentType.file; }
    public String getFileName() { return fileName; }
    public String getLocalPath() { return localPath; }

    /** The file's size in bytes, as it was when the content was made. */
    public long getFileSize() { return fileSize; }
}
