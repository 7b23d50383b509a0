/*
 * Adapts an RxJava observer to ObserverOnNextListener and can wrap the request in a progress
 * dialog. The caller shows the dialog through showProgress; the first onNext, onError or
 * onComplete asks the handler to dismiss it and drops the handler, so at most one dialog appears
 * per observer. BaseBean results are split by their success field into data or an API message, and
 * other results pass straight through. Timeouts and refused connections also show a network toast
 * before the error is forwarded.
 */
package com.prinelio.base_code.net;

import android.content.Context;
import android.util.Log;

import com.prinelio.base_code.base.inter.ObserverOnNextListener;
import com.prinelio.base_code.base.inter.ProgressCancelListener;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.utils.CommonUtil;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class ProgressObserver<T> implements ProgressCancelListener, Observer<T> {

    private ObserverOnNextListener listener;
    private WeakReference<Context> contextRef;
    private ProgressDialogHandler progressHandler;
    private Disposable disposable;

    /**
     * With isShowDialog false no handler exists and every dialog call below does nothing; the
     * handler is built non-cancelable.
     */
    public ProgressObserver(ObserverOnNextListener listener, WeakReference<Context> context, Boolean isShowDialog) {
        this.listener = listener;
        contextRef = context;
        if (isShowDialog)
            progressHandler = new ProgressDialogHandler(context,this, false);
    }

    private void showDialog(){
        if (progressHandler != null)
            progressHandler.handleMessage(1);
    }

    private void dismissDialog(){
        if (progressHandler != null) {
            progressHandler.handleMessage(2);
            progressHandler = null;
        }
    }

    /**
     * 显示Dialog
     */
    public void showProgress(){
        // Nothing in this class calls this on subscribe, so the caller must invoke it to get the
        // dialog.
        showDialog();
    }


    // ---------------------------- Observer ----------------------------

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Kept so onCancelProgress can stop the request; it is null before subscription.
        disposable = d;
    }

    @Override
    public void onNext(@NonNull T t) {
        dismissDialog();
        //自定义封装的结果数据
        if (t instanceof BaseBean) {
            if (listener != null) {
                BaseBean baseBean = (BaseBean) t;
                // Only a success value of 1 counts; a value of 0, for example, sends the message
                // to onApiMsg instead of onNext.
                if (baseBean.getSuccess() == 1)
                    listener.onNext(t);//成功
                else
                    listener.onApiMsg(baseBean.getMsg());//业务错误信息
            }
        } else {
            if (listener != null)
                listener.onNext(t);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {

        if (e instanceof SocketTimeoutException) {
             CommonUtil.showToast("网络中断，请检查您的网络状态");
            if (listener!=null)
                listener.onError(e);
        } else if (e instanceof ConnectException) {
             CommonUtil.showToast("网络中断，请检查您的网络状态");
            if (listener!=null)
                listener.onError(e);
        } else {
            if (listener!=null)
                listener.onError(e);
            Log.e("TAG", String.valueOf(e.getMessage()));
        }

        dismissDialog();
    }

    @Override
    public void onComplete() {
        dismissDialog();
    }

    // ---------------------------- ProgressCancelListener ----------------------------

    @Override
    public void onCancelProgress() {
        // Relies on onSubscribe having run, since disposable is null before that.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public Disposable getDisposable(){
        return disposable;
    }
}
