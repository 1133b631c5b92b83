/*
 * Holds a friend's profile: id, real name, avatar path, location, school phase, subjects and
 * school, plus an int IsExistsCircle value. The id starts as "0", and getUserId writes "0" back
 * whenever CommonUtils.isEmpty reports the id empty.
 */
package com.velnorel.lemon.bean;

import com.velnorel.lemon.util.CommonUtils;

import java.io.Serializable;

public class UserFriendsInfoBean implements Serializable{

	/**
	 * A fixed version id keeps serialized forms readable after compatible changes to this class,
	 * and getSerialVersionUID exposes it.
	 */
	private static final long serialVersionUID = 1L;
	private String UserId = "0";// 用户ID
	/**
	 * TrueName, ImagePath and SubjectNames are protected, so subclasses can reach them without the
	 * accessors.
	 */
	protected String TrueName;// 用户姓名
	protected String ImagePath;// 头像路径
	private String ProvinceName;// 省名称
	private String CityName;// 市名称
	private String AreaName;// 县名称
	private String PhaseName;// 学段名称
	protected String SubjectNames;// 主教的科目名称
	private String SchoolName;// 学校名称

	private int IsExistsCircle;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getAreaName() {
		return AreaName;
	}

	public String getCityName() {
		return CityName;
	}

	public String getImagePath() {
		return ImagePath;
	}

	public int getIsExistsCircle() {
		return IsExistsCircle;
	}

	public String getPhaseName() {
		return PhaseName;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public String getSubjectNames() {
		return SubjectNames;
	}

	public String getTrueName() {
		return TrueName;
	}

	/**
	 * The reset writes back to the field, so setUserId("") followed by getUserId() returns "0" and
	 * leaves the field holding "0".
	 */
	public String getUserId() {
		if(CommonUtils.isEmpty(UserId)){
			UserId="0";
		}
		return UserId;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public void setIsExistsCircle(int isExistsCircle) {
		this.IsExistsCircle = isExistsCircle;
	}

	public void setPhaseName(String phaseName) {
		PhaseName = phaseName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public void setSubjectNames(String subjectNames) {
		SubjectNames = subjectNames;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
