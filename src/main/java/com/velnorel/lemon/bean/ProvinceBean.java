/*
 * Models one region entry. It holds a province's level, name, id and adcode, a per-region set of
 * endpoint strings (wsurl, baseurl, basepath, ucweb), an isSelected flag, and its child CityBean
 * list in secondLevel. All values are kept exactly as set, with no checks or conversion.
 */
package com.velnorel.lemon.bean;

import java.util.List;

public class ProvinceBean {

    private String level;
    private String name;
    private boolean isSelected;
    private String id;
    private String wsurl;
    private String baseurl;
    private String basepath;
    private String ucweb;
    /**
     * Children of this region. It stays null until set, and the getter returns this same list
     * reference, so a caller who edits the returned list changes this bean.
     */
    private List<CityBean> secondLevel;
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

    public List<CityBean> getSecondLevel() {
        return secondLevel;
    }

    public String getUcweb() {
        return ucweb;
    }

    public String getWsurl() {
        return wsurl;
    }

    public boolean isSelected() {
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

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecondLevel(List<CityBean> secondLevel) {
        this.secondLevel = secondLevel;
    }

    /**
     * Both the getter and the setter use the property name selected, while the field keeps the is
     * prefix.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setUcweb(String ucweb) {
        this.ucweb = ucweb;
    }

    public void setWsurl(String wsurl) {
        this.wsurl = wsurl;
    }

    /**
     * secondLevel is printed through List.toString, which prints each CityBean in turn.
     */
    @Override
    public String toString() {
        return "ProvinceBean{" +
                "level='" + level + '\'' +
                ", name='" + name + '\'' +
                ", isSelected=" + isSelected +
                ", id='" + id + '\'' +
                ", wsurl='" + wsurl + '\'' +
                ", baseurl='" + baseurl + '\'' +
                ", basepath='" + basepath + '\'' +
                ", ucweb='" + ucweb + '\'' +
                ", secondLevel=" + secondLevel +
                ", adcode='" + adcode + '\'' +
                '}';
    }
}
