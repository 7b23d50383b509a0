/*
 * Wraps the Retrofit account endpoints as static calls that all follow one shape. Each call
 * creates the service through RetrofitClient, calls the endpoint, maps the HttpResult through a
 * fresh ResultTransformer's mapper, subscribes the caller's Observer through that transformer and
 * returns the same mapped Observable. Each call builds its own transformer and service, so the
 * calls share no state here.
 */
package com.nornevel.tubadistributor.network;

import com.nornevel.tubadistributor.bean.WXLoginBean;
import com.prinelio.base_code.rx.ResultTransformer;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.UserBean;
import com.prinelio.base_code.net.RetrofitClient;

import io.reactivex.Observer;
import io.reactivex.Observable;

public class AccountApi {

    /**
     * Sends "3" as the type form field; the account and password go out unchanged as the user and
     * pass fields.
     */
    public static Observable<UserBean> loginUser(String account, String password, Observer observer) {
        ResultTransformer<UserBean> transformer = new ResultTransformer<>();
        // Because the Observable is raw, the compiler does not check the mapped element type, and
        // returning it as Observable<UserBean> is an unchecked conversion.
        Observable observable = RetrofitClient.create(AppApiService.class)
                .getLogin(account, password,"3")
                .map(transformer.mapper);
        transformer.subscribe(observable, observer);
        return observable;
    }

    /**
     * Sends "3" as the identity field, the same literal that loginUser sends as type.
     */
    public static Observable<BaseBean> register(String phone,String parent_id,String code,String pass,Observer observer){
        ResultTransformer<BaseBean> transformer = new ResultTransformer<>();
        Observable observable = RetrofitClient.create(AppApiService.class)
                .getRegister(phone,parent_id,code,pass,"3")
                .map(transformer.mapper);
        transformer.subscribe(observable, observer);
        return observable;
    }

    /**
     * Passes all thirteen strings straight through in the order the getRegisterWX form expects;
     * unlike register, it adds no identity value.
     */
    public static Observable<WXLoginBean> registerWx(String phone, String parent_id, String code, String pass,
                                                    String pname, String cname, String rname,
                                                    String sex, String nickname,String userface,
                                                    String openid,String unionid,String realname,
                                                    Observer observer){
        ResultTransformer<WXLoginBean> transformer = new ResultTransformer<>();
        Observable observable = RetrofitClient.create(AppApiService.class)
                .getRegisterWX(phone,parent_id,code,pass,pname,cname,rname,sex,nickname,userface,openid,unionid,realname)
                .map(transformer.mapper);
        transformer.subscribe(observable, observer);
        return observable;
    }
    public static Observable<BaseBean> getRegCode(String phone,int len,Observer observer){
        ResultTransformer<BaseBean> transformer = new ResultTransformer<>();
        Observable observable = RetrofitClient.create(AppApiService.class)
                .getRegCode(phone,len)
                .map(transformer.mapper);
        transformer.subscribe(observable, observer);
        return observable;
    }
    /**
     * Same as getRegCode except for the endpoint, which is Login/getBindVerifCode instead of
     * Register/getRegVerifCode; len is passed through unchecked.
     */
    public static Observable<BaseBean> getRegCodeWx(String phone,int len,Observer observer){
        ResultTransformer<BaseBean> transformer = new ResultTransformer<>();
        Observable observable = RetrofitClient.create(AppApiService.class)
                .getRegCodeWX(phone,len)
                .map(transformer.mapper);
        transformer.subscribe(observable, observer);
        return observable;
    }
}
