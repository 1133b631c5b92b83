package com.velnorel.lemon.fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the contact picker (SelectContactsActivity) that goes down through levels, e.g. label
 * then people. pageIndex is the level shown (0 the top one); topLableList holds the titles of the
 * levels opened, which the activity shows as a trail.
 */
public abstract class LableBaseFragment extends FragmentBaseV4 {
    private List<String> topLableList = new ArrayList<>();
    private int pageIndex;

    public List<String> getTopLableList() {
        return topLableList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void addPageIndex() {
        pageIndex++;
    }

    /**
     * Steps up one level: drops the last title and shows the parent list. False at the top level.
     */
    public boolean backOneLevel() {
        if (pageIndex == 0) {
            return false;
        }
        pageIndex--;
        if (topLableList.size() > 1) {
            topLableList.remove(topLableList.size() - 1);
        }
        onDoBackBtnclicked();
        return true;
    }

    /**
     * Shows the list of the level getPageIndex() after a step back.
     */
    public abstract void onDoBackBtnclicked();
}
