/*
 * Sends the binding requests for the signed-in user, each carrying the user id from the
 * application's user storage, and reports the results to the view. Every request shows loading on
 * start and hides it on finish, toasts the server message when success is not 1, and toasts the
 * exception message on failure. Alipay binding takes two requests: requestAuthInfo hands the
 * signed string to view.loadAli, and bindAli later sends the user id and auth code that come back.
 * All callbacks go through the single view field set in the constructor.
 */
package com.nornevel.component_mine.ui.activity.bindwxorali;

import android.content.Context;

import com.nornevel.component_mine.bean.RelnameBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Binding WeChat or Alipay to the signed-in user: loads the accounts already bound, binds WeChat
 * with the code the WeChat app hands back, and binds Alipay with the auth code Alipay hands back
 * for the auth info the back-end signs.
 */
public class BindWxorAliPresenter {

    private Context context;
    /**
     * Taken from the weak reference once, in the constructor; every callback uses this field, not
     * viewRef.
     */
    private BindWxorAliView view;
    /**
     * Only release touches this reference.
     */
    private WeakReference<BindWxorAliView> viewRef;

    public BindWxorAliPresenter(Context context, BindWxorAliView view) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
    }

    /**
     * Read on each call, so a request carries the id stored at the moment it is sent;
     * concatenating with "" turns the value into text.
     */
    private String uid() {
        return "" + BaseApplication.getInstance().getUserStorage().getUid();
    }

    /** The accounts already bound: weixinname and ali_userid. */
    public void start() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", uid());
        HttpManager.get("http://api.example/Api/User/Account", params, context, new HttpManager.ResultCallback<HttpResult<RelnameBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<RelnameBean> response) {
                // Only success 1 refreshes the screen; any other code leaves the screen as it was
                // and shows msg.
                if (response.success == 1) {
                    view.reFreshUI(response.data);
                } else {
                    CommonUtil.showToast(response.msg);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast(e.getMessage());
                // A failure here also swaps in the error view, whose reload runs start again with
                // the same request; the other requests only toast.
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        start();
                    }
                });
            }
        });
    }

    /** Binds the WeChat account behind the SendAuth code (wxLogin type 3 with the user's id). */
    public void handleWxCode(String code) {
        // An empty code sends nothing and gives the view no callback, so loading is never shown.
        if (CommonUtil.isEmpty(code)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("type", "3");
        params.put("userid", uid());
        HttpManager.get("http://api.example/Api/Login/wxLogin", params, context, new HttpManager.ResultCallback<HttpResult<RelnameBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<RelnameBean> response) {
                // A success without data counts as a failure here, unlike in start, so wxName is
                // only called with a name from the server.
                if (response.success == 1 && response.data != null) {
                    CommonUtil.showToast("绑定成功");
                    view.wxName(response.data.getWeixinname());
                } else {
                    CommonUtil.showToast(response.msg);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast(e.getMessage());
            }
        });
    }

    /** The signed auth info string for Alipay's AuthTask, from the back-end. */
    public void requestAuthInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", uid());
        HttpManager.get("http://api.example/Api/Alipay/authInfo", params, context, new HttpManager.ResultCallback<HttpResult<String>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<String> response) {
                // An empty signed string is treated as a failure, so loadAli never receives an
                // empty or null info.
                if (response.success == 1 && !CommonUtil.isEmpty(response.data)) {
                    view.loadAli(response.data);
                } else {
                    CommonUtil.showToast(response.msg);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast(e.getMessage());
            }
        });
    }

    /** Binds the Alipay user that granted authCode. */
    public void bindAli(String userId, String authCode) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", uid());
        // Both values go through string concatenation, so a null id or code is sent as the text
        // null rather than being left out.
        params.put("user_id", "" + userId);
        params.put("auth_code", "" + authCode);
        HttpManager.get("http://api.example/Api/Alipay/authBind", params, context, new HttpManager.ResultCallback<HttpResult<RelnameBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<RelnameBean> response) {
                // Same rule as handleWxCode: only success 1 with data shows the toast and passes
                // the Alipay user id returned by the server to aliName.
                if (response.success == 1 && response.data != null) {
                    CommonUtil.showToast("绑定成功");
                    view.aliName(response.data.getAli_userid());
                } else {
                    CommonUtil.showToast(response.msg);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast(e.getMessage());
            }
        });
    }

    /**
     * Clears and drops the weak reference; a second call finds it null and does nothing.
     */
    public void release() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
