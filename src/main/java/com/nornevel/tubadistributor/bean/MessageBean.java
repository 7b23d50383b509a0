package com.nornevel.tubadistributor.bean;

import java.util.List;

/**
 * Api/User/getMessage: data is an object holding the message list.
 */
public class MessageBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<MsgBean> msg;

        public List<MsgBean> getMsg() {
            return msg;
        }

        public static class MsgBean {

            private String pic;
            private String topic;
            private String msg;
            private String date;

            public String getPic() {
                return pic;
            }

            public String getTopic() {
                return topic;
            }

            public String getMsg() {
                return msg;
            }

            public String getDate() {
                return date;
            }
        }
    }
}
