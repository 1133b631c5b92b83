/*
 * Holds relative API paths and joins them to the primary server URL from ServerUrls. resolveUrl
 * adds a slash only when one is needed and returns empty or http-prefixed paths unchanged, while
 * buildUrl concatenates with no separator.
 */
package jiguang.chat.api;

import jiguang.chat.pickerimage.utils.AvatarUrlUtils;

// Helper class exposing base URLs and API endpoints for remote HTTP requests.
public class ApiUrls {
    /**
     * 获取用户名片信息
     */
    public static String personCardInfo = "phone/personCardInfo";
    /**
     * 通过ID 获取 User集合
     */
    public static String usersListByUserId = "phone/getUsersListByUserId";
    /**
     * 通过ID 获取个人空间信息
     */
    public static String personZoneByUserId = "phone/findPersonZoneByUserId";
    public static String delShow = "phone/mchat/delShow";
    /**
     * 私聊列表
     */
    public static String myFriendChatLogList = "phone/mchat/getMyFriendChatLogListV2";
    public static String activeRegisterOtherAccount = "phone/activeRegisterOtherAccount";
    public static String clearByMsgId = "phone/mchat/clearByMsgId";
    public static String destroyMsg = "phone/mchat/destoryMsg";
    public static String removeMsgById = "phone/mchat/removeMsgById";
    /**
     * 消息已读
     */
    public static String setReaded = "phone/mchat/setReaded";
    public static String insertClassGroup = "phone/imclassgroup/insert";
    /**
     * The trailing "?" lets callers append query parameters directly.
     */
    public static String loadClassInfoList = "phone/imclasscroupnotice/loadClassInfoList?";

    /**
     * Read once when the class loads, unlike the two methods below, which ask ServerUrls on every
     * call.
     */
    public static final String baseUrl = ServerUrls.getPrimaryUrl();

    /**
     * 将接口相对或绝对路径转换为完整地址
     */
    public static String resolveUrl(String path) {
        String baseUrl = ServerUrls.getPrimaryUrl();
        // The "http" prefix also matches https. For example, both "phone/x" and "/phone/x" resolve
        // to the base URL followed by "/phone/x".
        boolean isAbsolutePath = AvatarUrlUtils.isEmpty(path) || path.startsWith("http");
        if (isAbsolutePath) {
            return path;
        }

        return (path.startsWith("/") ? baseUrl : baseUrl + "/") + path;
    }

    public static String buildUrl(String apiName) {
        // No slash is added, so the result is only well formed when the primary URL ends with one
        // or apiName starts with one.
        return ServerUrls.getPrimaryUrl() + apiName;
    }

}
