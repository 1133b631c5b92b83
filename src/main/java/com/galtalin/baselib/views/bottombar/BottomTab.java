package com.galtalin.baselib.views.bottombar;

/**
 * One tab of BottomBarLayout: its title, its icons when not selected and when selected, and the
 * count its badge shows (0 hides the badge).
 */
public class BottomTab {
    private final String title;
    private final int normalIcon;
    private final int selectIcon;
    private int count;

    public BottomTab(String title, int normalIcon, int selectIcon) {
        this.title = title;
        this.normalIcon = normalIcon;
        this.selectIcon = selectIcon;
    }

    public String getTitle() {
        return title;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public int getCount() {
        return count;
    }
}
