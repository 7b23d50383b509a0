package com.nornevel.tubadistributor.network;

import com.nornevel.tubadistributor.bean.WXLoginBean;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoints. Paths are relative to the base URL of whichever Retrofit instance creates
 * this service. FormUrlEncoded sends each Field as a form pair under the annotation's key, not the
 * Java parameter name.
 */
public interface AppApiService {

    //用户登录
    @FormUrlEncoded
    @POST("Login/login")
    Observable<HttpResult<UserBean>> getLogin(@Field("user") String account, @Field("pass") String password, @Field("type") String type);

    //注册获取验证码
    @FormUrlEncoded
    @POST("Register/getRegVerifCode")
    Observable<HttpResult<BaseBean>> getRegCode(@Field("phone") String phone, @Field("len") int len);

    //注册提交
    @FormUrlEncoded
    @POST("Register/create")
    Observable<HttpResult<BaseBean>> getRegister(@Field("phone") String phone, @Field("parent_id") String parent_id, @Field("code") String code, @Field("pass") String pass,@Field("identity")String identity);

    //微信注册获取验证码
    @FormUrlEncoded
    @POST("Login/getBindVerifCode")
    Observable<HttpResult<BaseBean>> getRegCodeWX(@Field("phone") String phone, @Field("len") int len);

    //微信注册提交
    @FormUrlEncoded
    @POST("Login/wxBind")
    Observable<HttpResult<WXLoginBean>> getRegisterWX(@Field("phone") String phone, @Field("parent_id") String parent_id, @Field("code") String code, @Field("pass") String pass,
                                                     @Field("pname") String pname, @Field("cname") String cname, @Field("rname") String rname,
                                                     @Field("sex")String sex,@Field("nickname") String nickname,@Field("userface") String userface,
                                                     @Field("openid")String openid,@Field("unionid") String unionid,@Field("realname") String realname);

}
