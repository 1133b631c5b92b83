// Stand-in for the JMessage IM SDK (cn.jpush.im), which no registry serves and whose server
// can't be had: an IM user known to the in-process IM (see JMessageClient).
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
    private final String userName;
    private File avatarFile;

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
}
