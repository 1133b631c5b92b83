/*
 * Holds a followed person's profile, with two derived values: the first subject from a
 * comma-separated subject list, and a pinyin string of the real name. getUserId also replaces an
 * empty id with "0" in the field itself, so later reads see "0" as well.
 */
package com.velnorel.lemon.bean;

import com.velnorel.lemon.pinyin.PinyinUtil;
import com.velnorel.lemon.util.CommonUtils;

import java.io.Serializable;

/**
 * 关注人信息实体类
 */
public class UserAttentionPerson extends BaseItem implements Serializable {

	private String UserId;// 用户ID
	private String TrueName;// 用户姓名
	private String ImagePath;// 头像路径
	private String ProvinceName;// 省名称
	private String CityName;// 市名称
	private String AreaName;// 县名称
	private String PhaseName;// 学段名称
	private String SubjectNames;// 主教的科目名称
	private String SchoolName;// 学校名称

	/**
	 * AttentionType, IsFriends and IsMutual are ints kept as received, and this class gives them
	 * no mapping to a meaning.
	 */
	private int AttentionType;

	private int IsFriends;// 是否是好友关系
	private int IsMutual;

	private String pinyin;

	public String getAreaName() {
		return AreaName;
	}

	public int getAttentionType() {
		return AttentionType;
	}

	public String getCityName() {
		return CityName;
	}

	/**
	 * Returns the text before the first comma, so "Math,Physics" gives "Math". Null, empty or
	 * comma-free input comes back unchanged. A string that starts with a comma also comes back
	 * whole, because index must be above 0: ",Math" stays ",Math".
	 */
	public String getFirstSubjectNames() {
		String result = SubjectNames;
		if (SubjectNames != null) {
			int all_len = SubjectNames.length();
			if (all_len > 0) {
				int index = SubjectNames.indexOf(",");
				if (index > 0) {
					if (index < all_len) {
						result = SubjectNames.substring(0, index);
					}
				}
			}
		}
		return result;
	}

	public String getImagePath() {
		return ImagePath;
	}

	public int getIsFriends() {
		return IsFriends;
	}

	public int getIsMutual() {
		return IsMutual;
	}

	public String getPhaseName() {
		return PhaseName;
	}

	/**
	 * Recomputes the value on every call and overwrites the pinyin field, so a value given to
	 * setPinyin lasts only until the next call. With no TrueName it returns an empty string and
	 * leaves the field alone.
	 */
	public String getPinyin() {
		if (TrueName == null)
			return "";
		pinyin = PinyinUtil.getInstance().getPinyin(TrueName);
		return pinyin;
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

	public String getUserId() {
		if (CommonUtils.isEmpty(UserId)) {
			UserId = "0";
		}
		return UserId;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public void setAttentionType(int attentionType) {
		AttentionType = attentionType;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public void setIsFriends(int isFriends) {
		IsFriends = isFriends;
	}

	public void setIsMutual(int isMutual) {
		IsMutual = isMutual;
	}

	public void setPhaseName(String phaseName) {
		PhaseName = phaseName;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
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
