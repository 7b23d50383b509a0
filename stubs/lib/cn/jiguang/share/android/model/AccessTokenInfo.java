// Stand-in for JShare's token model: not served for the support library here, and a sign-in service can't be had.
package cn.jiguang.share.android.model;

public class AccessTokenInfo extends BaseResponseInfo {
    private final String token, refeshToken, openid;
    private final long expiresIn;

    public AccessTokenInfo(String token, long expiresIn, String refeshToken, String openid, String originData) {
        this.token = token;
        this.expiresIn = expiresIn;
        this.refeshToken = refeshToken;
        this.openid = openid;
        this.originData = originData;
    }

    public String getToken() { return token; }
    public long getExpiresIn() { return expiresIn; }
    public String getRefeshToken() { return refeshToken; }
    public String getOpenid() { return openid; }
}
