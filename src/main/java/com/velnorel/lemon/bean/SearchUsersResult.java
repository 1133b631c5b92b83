/*
 * Wraps a user-search response and converts its DeptUserBean records into SearchBean items.
 */
package com.velnorel.lemon.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchUsersResult implements Serializable {

    public boolean sign;
    public String msg;
    public List<DeptUserBean> data;

    /**
     * Builds a new list in the order of data, copying id, header, department name, real name and
     * type, while roleList and friFlag stay unset. data must be non-null, because the loop reads
     * it directly.
     */
    public  List<SearchBean>   getSearchBean(){
          List<SearchBean> list=new ArrayList<>();
          for (DeptUserBean bean: data){
              SearchBean searchBean=new SearchBean();
              searchBean.setUserId(bean.userId);
              searchBean.setHeader(bean.header);
              searchBean.setDeptName(bean.departmentName);
              searchBean.setRealName(bean.realName);
              searchBean.type=bean.type;
              list.add(searchBean);
         }
        return  list;
    }

    /**
     * A non-static inner class. Its org, school, section, grade and class fields are not carried
     * over into SearchBean.
     */
    class DeptUserBean   implements Serializable{
        public String deptId;
        public String orgId;
        public String orgName;
        public String userId;
        public String realName;
        public String header;
        public String type;
        public String departmentName;
        public  String  schoolName;
        public String sectionName;
        public String gradeName;
        public  String  className;

    }
}
