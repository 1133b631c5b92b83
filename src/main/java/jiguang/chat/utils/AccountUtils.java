package jiguang.chat.utils;

/**
 * Converts between IM user names and the server's account ids. An IM user name is the area code
 * and the account id joined by an underscore (see UserInfoBean.getImUserId).
 */
public class AccountUtils {

    /**
     * The account id inside an IM user name: "330106_teac_1001" gives "teac_1001". A name without
     * an underscore comes back unchanged, null stays null.
     */
    public static String getAccountId(String imUserName) {
        if (imUserName == null) {
            return null;
        }
        int s = imUserName.indexOf('_');
        return s < 0 ? imUserName : imUserName.substring(s + 1);
    }
}
