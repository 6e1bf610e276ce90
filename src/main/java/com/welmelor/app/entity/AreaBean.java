/*
 * Plain data holder that groups a community, a list of province entries and one province entry
 * used as the current city. Its getters and setters store and return the references exactly as
 * they are passed in.
 */
package com.welmelor.app.entity;

import java.util.List;

public class AreaBean {
    private Community communityBean;
    private List<BaseProvinces> baseProvinces;
    private BaseProvinces currentCity;

    public Community getCommunityBean() {
        return communityBean;
    }

    public void setCommunityBean(Community communityBean) {
        this.communityBean = communityBean;
    }

    public List<BaseProvinces> getBaseProvinces() {
        return baseProvinces;
    }

    public void setBaseProvinces(List<BaseProvinces> baseProvinces) {
        this.baseProvinces = baseProvinces;
    }

    public BaseProvinces getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(BaseProvinces currentCity) {
        this.currentCity = currentCity;
    }
}
