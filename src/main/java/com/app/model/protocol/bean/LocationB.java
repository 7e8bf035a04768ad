/*
 * Nests places three deep: LocationB holds a name and a cityList of CityListBeanX, each
 * CityListBeanX holds a name and a cityList of CityListBean, and each CityListBean holds only a
 * name. A lookup walks province, then city, then district, for example
 * list.get(0).getCityList().get(2).getCityList(). Any cityList is null until set.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * A province, with its cities and their districts.
 */
public class LocationB {
    private String name;
    private List<CityListBeanX> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityListBeanX> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityListBeanX> cityList) {
        this.cityList = cityList;
    }

    public static class CityListBeanX {
        private String name;
        private List<CityListBean> cityList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CityListBean> getCityList() {
            return cityList;
        }

        public void setCityList(List<CityListBean> cityList) {
            this.cityList = cityList;
        }

        /**
         * The innermost level: a name with no list, so the tree stops here.
         */
        public static class CityListBean {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
