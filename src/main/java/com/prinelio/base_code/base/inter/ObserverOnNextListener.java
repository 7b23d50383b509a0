package com.prinelio.base_code.base.inter;

/**
 * What a ProgressObserver hands on: the result, a failure, or the back-end's own message when it
 * refused the request (success != 1).
 */
public interface ObserverOnNextListener<T> {

    void onNext(T t);

    void onError(Throwable e);

    void onApiMsg(String msg);
}
