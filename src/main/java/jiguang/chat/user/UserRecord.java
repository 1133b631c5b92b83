package jiguang.chat.user;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A record kept for a user; its "User" column holds the user's id (see User.getRecords).
 */
@Table(name = "user_records")
public class UserRecord extends Model {
    @Column(name = "User")
    public User user;
}
