package jiguang.chat.user;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A setting kept for a user; its "User" column holds the user's id (see User.getSettings).
 */
@Table(name = "user_settings")
public class UserSetting extends Model {
    @Column(name = "User")
    public User user;
}
