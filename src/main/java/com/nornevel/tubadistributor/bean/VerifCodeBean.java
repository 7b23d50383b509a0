package com.nornevel.tubadistributor.bean;

/**
 * Login/getBindVerifCode answer as the bind screen reads it: the code sent and whether the phone
 * already has an account (exists 1).
 */
public class VerifCodeBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private int exists;

        public String getCode() {
            return code;
        }

        public int getExists() {
            return exists;
        }
    }
}
