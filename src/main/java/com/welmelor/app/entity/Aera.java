/*
 * Holds a parsed place result: one located community and a nested list of provinces, cities and
 * communities. Each level is read through getters only.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * queryArea 的结果：定位到的社区，以及省 → 市 → 社区的列表
 */
public class Aera {
    /**
     * The located community, with cid, a short name and a full name.
     */
    private CommunityBean community;
    /**
     * The top level of the tree, where each entry carries a name and its city list.
     */
    private List<AreaBean> area;

    public CommunityBean getCommunity() {
        return community;
    }

    public List<AreaBean> getArea() {
        return area;
    }

    public static class CommunityBean {
        private int cid;
        private String name;
        private String fullname;

        public int getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }

        public String getFullname() {
            return fullname;
        }
    }

    public static class AreaBean {
        private String name;
        private List<CityListBean> cityList;

        public String getName() {
            return name;
        }

        public List<CityListBean> getCityList() {
            return cityList;
        }

        public static class CityListBean {
            private String cityName;
            private List<CommunitysBean> communitys;

            public String getCityName() {
                return cityName;
            }

            public List<CommunitysBean> getCommunitys() {
                return communitys;
            }

            /**
             * The leaf of the tree, a community with id and name, unlike CommunityBean, which uses
             * cid.
             */
            public static class CommunitysBean {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
