// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: the result of JMessageClient.getGroupInfo (0 = success, else the
// group is null). Every callback of this stand-in runs on the main thread, whatever the flag says.
package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.GroupInfo;

public abstract class GetGroupInfoCallback {
    public GetGroupInfoCallback() {
    }

    public GetGroupInfoCallback(boolean isRunInUIThread) {
    }

    public abstract void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo);
}
