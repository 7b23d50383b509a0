package com.nornevel.tubadistributor.bean;

/**
 * User/modUser answer for a new avatar, read as a bare bean: data.pic is the avatar now stored.
 */
public class PicBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
