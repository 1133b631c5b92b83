package com.velnorel.lemon.bean;

import java.util.List;

/**
 * Reply of phone/searchByNo: the users whose number matches, under the key uList.
 */
public class ContactsSearchResult extends BaseResult {

    private List<ContactsListBean> uList;

    public List<ContactsListBean> getuList() {
        return uList;
    }

    public void setuList(List<ContactsListBean> uList) {
        this.uList = uList;
    }
}
