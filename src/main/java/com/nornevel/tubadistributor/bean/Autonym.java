/*
 * Nests the certification state under data; isauth is held as text here, so it is compared as a
 * string, not as a number.
 */
package com.nornevel.tubadistributor.bean;

/**
 * Api/User/auths: the dealer's certification state.
 */
public class Autonym {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String isauth;

        public String getIsauth() {
            return isauth;
        }
    }
}
