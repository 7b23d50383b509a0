// Stand-in for JShare's response model: not served for the support library here, and a sign-in service can't be had.
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
    protected String originData;

    public String getOriginData() {
        return originData;
    }
}
