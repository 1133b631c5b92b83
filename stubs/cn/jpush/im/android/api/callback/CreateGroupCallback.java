// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: the result of JMessageClient.createGroup, run on the main thread
// (0 = success with the new group's id).
package cn.jpush.im.android.api.callback;

public abstract class CreateGroupCallback {
    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
