/*
 * Contact record that extends UserFriendsInfoBean with profile, status and count fields, mostly
 * reached through plain getter and setter pairs. Four getters do more. getPinyin converts the
 * inherited TrueName through PinyinUtil on every call and stores the result. getJobTitle and
 * getSchoolId replace empty values with "" and "0" and write that back. getFirstSubjectNames cuts
 * the inherited SubjectNames at its first comma. Because those getters assign fields, reading a
 * value can change the object.
 */
package com.velnorel.lemon.bean;

import com.velnorel.lemon.pinyin.PinyinUtil;
import com.velnorel.lemon.util.CommonUtils;

import java.io.Serializable;

public class ContactOldBean extends UserFriendsInfoBean implements Serializable {

    /**
     * Starts as "0" rather than null; setSex can still store null, which getSex then returns.
     */
    private String Sex = "0";
    private String remarks;
    private String remarksPinYin;

    /**
     * Acts as a cache that getPinyin overwrites on every call with a non-null TrueName.
     */
    private String pinyin;
    private boolean isInGroup;

    /**
     * Only stored here; nothing in this class derives it from the pinyin.
     */
    private String firstLetter;

    public String getSex() {
        return Sex;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getPinyin() {
        // A null TrueName returns "" and leaves the stored pinyin field as it was.
        if (TrueName == null) {
            return "";
        }
        // Recomputed each call, so a value passed to setPinyin survives only until the next
        // getPinyin with a non-null TrueName.
        pinyin = PinyinUtil.getInstance().getPinyin(TrueName);
        return pinyin;
    }

    public String getRemarksPinYin() {
        return remarksPinYin;
    }

    public boolean isInGroup() {
        return isInGroup;
    }

    public void setInGroup(boolean inGroup) {
        isInGroup = inGroup;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRemarksPinYin(String remarksPinYin) {
        this.remarksPinYin = remarksPinYin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }


    /**
     * FansCount, ViewCount and VideoCount are kept as strings, so any arithmetic needs a parse
     * first.
     */
    private String FansCount;


    private int id;
    private int IsExcellent;
    /**
     * Starts as "0"; getSchoolId restores that default whenever the stored value is empty.
     */
    private String SchoolId = "0";
    private String majorCourse;


    private String JobTitle;


    private String ViewCount;


    private String VideoCount;
    private String Summary;
    private String bgImg;
    private String authState;
    private String createTime;

    /**
     * IsAttention, IsFriends and UserStatus are ints that read 0 until set, while isFollow, isFans
     * and isStar are strings.
     */
    private int IsAttention;
    private int IsFriends;
    private String birthday;
    private String isStar;
    private String description;
    private String isFollow;


    private String isFans;
    private String location;
    private String distance;
    private String growValue;
    private int UserStatus;

    public String getAuthState() {
        return authState;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getBirthday() {
        return birthday;
    }


    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDistance() {
        return distance;
    }

    public String getFansCount() {
        return FansCount;
    }


    public String getGrowValue() {
        return growValue;
    }

    public int getId() {
        return id;
    }

    public int getIsAttention() {
        return IsAttention;
    }

    public int getIsExcellent() {
        return IsExcellent;
    }

    public String getIsFans() {
        return isFans;
    }


    public String getIsFollow() {
        return isFollow;
    }


    public int getIsFriends() {
        return IsFriends;
    }


    public String getIsStar() {
        return isStar;
    }


    public String getJobTitle() {
        // Whatever CommonUtils.isEmpty reports as empty is replaced by "" and stored, so later
        // reads of JobTitle see "" too.
        if (CommonUtils.isEmpty(JobTitle)) {
            JobTitle = "";
        }
        return JobTitle;
    }

    // 取 SubjectNames 中第一个逗号之前的部分
    public String getFirstSubjectNames() {
        // Starts from the full string, so every case that skips the cut returns SubjectNames as it
        // is.
        String str = SubjectNames;
        if (SubjectNames != null) {
            int length = SubjectNames.length();
            if (length > 0) {
                int secondSplitLoc = SubjectNames.indexOf(",");
                // Example: "Math,Physics" gives index 4 and returns "Math"; "Math" has no comma
                // (index -1) and comes back whole; ",Math" has its comma at 0, which fails the > 0
                // test, so it too comes back whole; null and "" are returned unchanged.
                if (secondSplitLoc > 0 && secondSplitLoc < length) {
                    str = SubjectNames.substring(0, secondSplitLoc);
                }
            }
        }
        return str;
    }


    public String getLocation() {
        return location;
    }

    public String getMajorCourse() {
        return majorCourse;
    }

    public String getSchoolId() {
        // Same pattern as getJobTitle, but the fallback is "0", stored back into SchoolId.
        if (CommonUtils.isEmpty(SchoolId)) {
            SchoolId = "0";
        }
        return SchoolId;
    }


    public String getSummary() {
        return Summary;
    }

    public int getUserStatus() {
        return UserStatus;
    }

    public String getVideoCount() {
        return VideoCount;
    }

    public String getViewCount() {
        return ViewCount;
    }

    public void setAuthState(String authState) {
        this.authState = authState;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }


    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFansCount(String fansCount) {
        FansCount = fansCount;
    }


    public void setGrowValue(String growValue) {
        this.growValue = growValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAttention(int isAttention) {
        IsAttention = isAttention;
    }

    public void setIsExcellent(int isExcellent) {
        IsExcellent = isExcellent;
    }

    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }


    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }


    public void setIsFriends(int isFriends) {
        IsFriends = isFriends;
    }


    public void setIsStar(String isStar) {
        this.isStar = isStar;
    }

    public void setJobTitle(String jobTitle) {
        JobTitle = jobTitle;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMajorCourse(String majorCourse) {
        this.majorCourse = majorCourse;
    }


    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }


    public void setSummary(String summary) {
        Summary = summary;
    }

    public void setUserStatus(int userStatus) {
        UserStatus = userStatus;
    }


    public void setVideoCount(String videoCount) {
        VideoCount = videoCount;
    }

    public void setViewCount(String viewCount) {
        ViewCount = viewCount;
    }
}
