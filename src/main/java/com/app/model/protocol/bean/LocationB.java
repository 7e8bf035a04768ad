package com.app.model.protocol.bean;

public class LocationB {
    public static class CityListBeanX {
        public static class CityListBean {
        }
    }
}
