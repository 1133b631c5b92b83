/*
 * Plain holder for one city entry: URL and path strings, name, id, parentId, level, adcode, a
 * selected flag and a thirdLevel list of AreaBean children. Every field is private and reached
 * only through its getter or setter; none of them checks or derives a value.
 */
package com.velnorel.lemon.bean;

import java.util.List;

public class CityBean {

    private String wsurl;
    private String baseurl;
    /**
     * level is kept as a string, not a number.
     */
    private String level;
    private String basepath;
    private String name;
    /**
     * Defaults to false; the accessors isIsSelected and setIsSelected name the bean property
     * isSelected, matching the field.
     */
    private boolean isSelected;
    private String ucweb;
    private String id;
    private String parentId;
    /**
     * Null until setThirdLevel runs; the getter returns the stored list itself, so edits through
     * it change this object.
     */
    private List<AreaBean> thirdLevel;
    private String adcode;

    public String getAdcode() {
        return adcode;
    }

    public String getBasepath() {
        return basepath;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public List<AreaBean> getThirdLevel() {
        return thirdLevel;
    }

    public String getUcweb() {
        return ucweb;
    }

    public String getWsurl() {
        return wsurl;
    }

    public boolean isIsSelected() {
        return isSelected;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setThirdLevel(List<AreaBean> thirdLevel) {
        this.thirdLevel = thirdLevel;
    }

    public void setUcweb(String ucweb) {
        this.ucweb = ucweb;
    }

    public void setWsurl(String wsurl) {
        this.wsurl = wsurl;
    }

    /**
     * Lists every field; thirdLevel is printed through the list's toString, which calls each
     * AreaBean's toString in turn, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "CityBean{" +
                "wsurl='" + wsurl + '\'' +
                ", baseurl='" + baseurl + '\'' +
                ", level='" + level + '\'' +
                ", basepath='" + basepath + '\'' +
                ", name='" + name + '\'' +
                ", isSelected=" + isSelected +
                ", ucweb='" + ucweb + '\'' +
                ", id='" + id + '\'' +
                ", parentId='" + parentId + '\'' +
                ", thirdLevel=" + thirdLevel +
                ", adcode='" + adcode + '\'' +
                '}';
    }
}
