/*
 * Holds one file row: an auto-assigned row id, the server message id as a long, a local file path
 * and an extension; toString prints all four fields.
 */
package jiguang.chat.store;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class FileRecord extends BaseModel {

    public int rowId;

    public long serverMessageId;

    public String filePath;

    public String fileExtention;

    @Override
    public String toString() {
        return "FileTable{" +
                "id=" + rowId +
                ", serverMessageId=" + serverMessageId +
                ", filePath='" + filePath + '\'' +
                ", fileExtention='" + fileExtention + '\'' +
                '}';
    }

    public FileRecord () {
    }
}
