/*
 * Base for responses that carry a msg string and a sign flag; each nested subclass adds its own
 * payload fields, such as a user list, friend list, affair list or client lists, parsed next to
 * those two.
 */
package com.velnorel.lemon.bean;

import java.util.List;

public class BaseResult {

    public String msg;
    public boolean sign;


    public static class SearchListBean extends BaseResult {
        public List<SearchBean> userList;
    }


    public static class FriendListInfo extends BaseResult {
        public List<FriendsListBean.FriendsBean> data;
    }

    public static class AffairListBean extends BaseResult {
        public List<NewAffair> data;
    }

    public static class GetAllAppResult extends BaseResult {

        public String unUsedClients;
        public List<AppBean> allClients;
        public String usedClients;
    }

}
