package com.nornevel.component_mine.bean;

import java.util.ArrayList;

/**
 * The user's real-name certification (User/isAuth). isauth: 1 approved, 2 under review, other
 * values not certified. idcardpic holds the three pictures in the order self, front, back.
 */
public class RelnameAuthBean {

    private int isauth;
    private String realname;
    private String idcard;
    private ArrayList<String> idcardpic = new ArrayList<>();

    public int getIsauth() {
        return isauth;
    }

    public void setIsauth(int isauth) {
        this.isauth = isauth;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public ArrayList<String> getIdcardpic() {
        return idcardpic;
    }

    public void setIdcardpic(ArrayList<String> idcardpic) {
        this.idcardpic = idcardpic;
    }
}
