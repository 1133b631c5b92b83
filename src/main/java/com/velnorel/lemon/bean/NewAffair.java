/*
 * Carries one affair entry: its code, name, id and integer status, plus a list index and a public
 * isSelect flag.
 */
package com.velnorel.lemon.bean;

import java.io.Serializable;

public class NewAffair implements Serializable{
    private int index ;
    /**
     * Public, so it can be changed directly without a setter; toString leaves it out, along with
     * index.
     */
    public boolean isSelect;

    public String getAffairscode() {
        return affairscode;
    }

    private String affairscode;

    public String getAffairsname() {
        return affairsname;
    }

    private String affairsname;

    public String getId() {
        return id;
    }

    private String id;


    public int getStatus() {
        return status;
    }

    private int status;

    public NewAffair() {
    }

    public void setAffairscode(String affairscode) {
        this.affairscode = affairscode;
    }

    public void setAffairsname(String affairsname) {
        this.affairsname = affairsname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Prints only code, name, id and status, and id is printed without quotes.
     */
    @Override
    public String toString() {
        return "NewAffair{" +
                "affairscode='" + affairscode + '\'' +
                ", affairsname='" + affairsname + '\'' +
                ", id=" + id +
                ", status=" + status +
                '}';
    }
}
