/*
 * Plain data holder for one message row: row id, local id and server message id.
 */
package jiguang.chat.store;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class CustomMsg extends BaseModel {

    public int rowId;

    public int localId;

    public String serverMessageId;

    public CustomMsg () {
    }
}
