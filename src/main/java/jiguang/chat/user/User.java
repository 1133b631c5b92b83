/*
 * ActiveAndroid model for the users table, keyed by _id, holding a username and an app key. find
 * selects by both values with executeSingle, giving one matching row or null. getRecords and
 * getSettings load the UserRecord and UserSetting rows whose User column refers to this user.
 */
package jiguang.chat.user;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "users", id = "_id")
public class User extends Model {
    @Column(name = "Username")
    public String username;

    @Column(name ="AppKey")
    public String appKey;

    public User () {
        super();
    }

    public User (String username,String appKey) {
        super();
        this.username = username;
        this.appKey = appKey;
    }

    public static User find (String username,String appKey) {
        return new Select().from(User.class)
                .where("Username = ?",username)
                .where("AppKey = ?",appKey)
                .executeSingle();

    }

    public List<UserRecord> getRecords () {
        return getMany(UserRecord.class, "User");
    }

    public List<UserSetting> getSettings () {
        return getMany(UserSetting.class, "User");
    }
}
