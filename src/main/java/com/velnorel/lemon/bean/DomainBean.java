package com.velnorel.lemon.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * Reply of zonecenter/getAll: the regions (province, city, district), each with the server
 * addresses of that region.
 */
public class DomainBean {

    private boolean result;
    private List<ProvinceBean> list;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public List<ProvinceBean> getList() {
        return list;
    }

    public void setList(List<ProvinceBean> list) {
        this.list = list;
    }

    /**
     * Finds the region of a located place, as the region picker would: the deepest matching
     * level gives the addresses, and the matched names joined make the domain name. A name
     * matches when one starts with the other ("广东" and "广东省").
     *
     * @return {appBaseUrl, baseUrl, domainName}, or null when no province matches
     */
    public static String[] getLocationInfo(List<ProvinceBean> provinces, String province, String city, String district) {
        if (provinces == null) {
            return null;
        }
        for (ProvinceBean provinceBean : provinces) {
            if (provinceBean == null || !sameName(provinceBean.getName(), province)) {
                continue;
            }
            String appBaseUrl = provinceBean.getUcweb();
            String baseUrl = provinceBean.getBaseurl();
            StringBuilder domainName = new StringBuilder(provinceBean.getName());
            CityBean cityBean = find(provinceBean.getSecondLevel(), city);
            if (cityBean != null) {
                appBaseUrl = cityBean.getUcweb();
                baseUrl = cityBean.getBaseurl();
                domainName.append(cityBean.getName());
                if (cityBean.getThirdLevel() != null) {
                    for (AreaBean areaBean : cityBean.getThirdLevel()) {
                        if (areaBean != null && sameName(areaBean.getName(), district)) {
                            appBaseUrl = areaBean.getUcweb();
                            baseUrl = areaBean.getBaseurl();
                            domainName.append(areaBean.getName());
                            break;
                        }
                    }
                }
            }
            return new String[]{appBaseUrl, baseUrl, domainName.toString()};
        }
        return null;
    }

    private static CityBean find(List<CityBean> cities, String city) {
        if (cities != null) {
            for (CityBean cityBean : cities) {
                if (cityBean != null && sameName(cityBean.getName(), city)) {
                    return cityBean;
                }
            }
        }
        return null;
    }

    private static boolean sameName(String name, String located) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(located)) {
            return false;
        }
        return name.startsWith(located) || located.startsWith(name);
    }
}
