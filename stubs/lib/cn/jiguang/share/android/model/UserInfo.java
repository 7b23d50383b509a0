// Stand-in for JShare's user model (only imported by the app): not served for the support library here, and a sign-in service can't be had.
package cn.jiguang.share.android.model;

public class UserInfo extends BaseResponseInfo {
}
