package com.velnorel.lemon.bean;

/**
 * Third-level (district) entry of the region list, with its own server addresses: baseurl for
 * the API and ucweb for the web apps. A bean made with the no-arg constructor has no name.
 */
public class AreaBean {

    private String name;
    private String baseurl;
    private String ucweb;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }

    public String getUcweb() {
        return ucweb;
    }

    public void setUcweb(String ucweb) {
        this.ucweb = ucweb;
    }
}
