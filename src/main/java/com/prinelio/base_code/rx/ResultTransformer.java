package com.prinelio.base_code.rx;

import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Turns a Retrofit HttpResult stream into its data, for a ProgressObserver. mapper hands on data
 * when success is 1. A refusal (success != 1) goes on as a BaseBean carrying success and msg,
 * which ProgressObserver hands to onApiMsg(msg) whatever T is; an accepted answer without data
 * goes on as a BaseBean with success 1 (so T must be BaseBean there; for any other T the
 * back-end sends data). RxJava cannot carry null. subscribe runs the request on the io
 * scheduler and answers on the main thread.
 */
public class ResultTransformer<T> {

    public final Function<HttpResult<T>, T> mapper = new Function<HttpResult<T>, T>() {
        @Override
        @SuppressWarnings("unchecked")
        public T apply(HttpResult<T> result) throws Exception {
            if (result == null || result.success != 1) {
                BaseBean refusal = new BaseBean();
                refusal.setSuccess(result == null || result.success == 1 ? 0 : result.success);
                refusal.setMsg(result == null ? "" : result.msg);
                return (T) refusal;
            }
            if (result.data == null) {
                BaseBean accepted = new BaseBean();
                accepted.setSuccess(1);
                accepted.setMsg(result.msg);
                return (T) accepted;
            }
            if (result.data instanceof BaseBean && ((BaseBean) result.data).getSuccess() != 1) {
                // data of type BaseBean rarely repeats the flag: the envelope's answer counts.
                ((BaseBean) result.data).setSuccess(1);
                if (((BaseBean) result.data).getMsg() == null) {
                    ((BaseBean) result.data).setMsg(result.msg);
                }
            }
            return result.data;
        }
    };

    public void subscribe(Observable<T> observable, Observer observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
