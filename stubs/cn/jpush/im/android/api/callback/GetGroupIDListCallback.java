// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: the result of JMessageClient.getGroupIDList, run on the main thread
// (0 = success with the ids of the groups the logged-in user is in).
package cn.jpush.im.android.api.callback;

import java.util.List;

public abstract class GetGroupIDListCallback {
    public abstract void gotResult(int responseCode, String responseMessage, List<Long> groupIDList);
}
