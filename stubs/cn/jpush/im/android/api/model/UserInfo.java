// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: an IM user known to the in-process IM (see JMessageClient).
package cn.jpush.im.android.api.model;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

public class UserInfo {
    private final String userName;
    private File avatarFile;
    private volatile String nickname = "";
    /** Set once the user is named with an app key (the in-process IM serves one app). */
    volatile String appKey;
    /** The user names this user has set to do-not-disturb. */
    private final Set<String> noDisturbUsers = new HashSet<>();

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** The user's avatar file, or null while the user has none. */
    public File getAvatarFile() {
        return avatarFile;
    }

    /** The nickname the backend registered the user with, or empty. */
    public String getNickname() { return nickname; }

    /** Stand-in plumbing (the IM server's side, as the backend stand-in uses it): sets the nickname. */
    public void setNickname(String nickname) { this.nickname = nickname == null ? "" : nickname; }

    /** The nickname, or the user name while the nickname is empty. */
    public String getDisplayName() { return getNickname().isEmpty() ? userName : getNickname(); }
    public String getAppKey() { return appKey; }

    /** 1 when the logged-in user has set this user to do-not-disturb, else 0. */
    public int getNoDisturb() {
        UserInfo me = JMessageClient.getMyInfo();
        synchronized (JMessageClient.LOCK) {
            return me != null && me.noDisturbUsers.contains(userName) ? 1 : 0;
        }
    }

    /** Sets (1) or clears (0) do-not-disturb on this user for the logged-in user. */
    public void setNoDisturb(int noDisturb, BasicCallback callback) {
        UserInfo me = JMessageClient.getMyInfo();
        synchronized (JMessageClient.LOCK) {
            if (me != null && noDisturb == 1) {
                me.noDisturbUsers.add(userName);
            } else if (me != null) {
                me.noDisturbUsers.remove(userName);
            }
        }
        JMessageClient.reply(callback, me == null ? 1 : 0, me == null ? "not logged in" : "Success");
    }
}
