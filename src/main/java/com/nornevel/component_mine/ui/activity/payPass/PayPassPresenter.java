/*
 * Makes the pay-password network calls for a SetPayPassView. queryPayPassState asks whether a pay
 * password exists and reports the answer through isSetpass. setPayPass sends a first password, and
 * modifyPayPass sends an old one and a new one. Each request shows the view's loading indicator
 * while it runs, and on success the set and modify calls toast and finish the view's activity.
 * Callers pass passwords that are already encrypted, and release is called from
 * SetPayPassActivity.onDestroy.
 */
package com.nornevel.component_mine.ui.activity.payPass;

import android.content.Context;

import com.nornevel.component_mine.bean.AccountBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPassPresenter {

    private Context context;
    /**
     * Holds the answer of the most recent state query.
     */
    private boolean hasPayPass;
    private UserStorage userStorage;
    /**
     * release disposes every entry that is non-null and not yet disposed.
     */
    protected List<Disposable> disposables = new ArrayList<>();
    private SetPayPassView view;
    private WeakReference<SetPayPassView> viewRef;

    /**
     * Builds the user storage and the weak reference once; the request callbacks call view
     * directly.
     */
    public PayPassPresenter(Context context, SetPayPassView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
        userStorage = BaseApplication.getInstance().getUserStorage();
    }

    /**
     * The response is taken as a raw string rather than an HttpResult, so data.ispaypass is pulled
     * out by hand.
     */
    void queryPayPassState() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        HttpManager.get("http://api.example/Api/User/payPassState", params, context, new HttpManager.ResultCallback<String>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                // Retrying from the error view calls this method again, so each failure can be
                // retried any number of times.
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        queryPayPassState();
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                // Stays "0" if parsing fails. For example, {"data":{}} throws a JSONException on
                // getString, so the result is treated as no pay password.
                String isPayPass = "0";
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    isPayPass = data.getString("ispaypass");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // "1" means a pay password has already been set
                if (isPayPass.equals("1")) {
                    hasPayPass = true;
                } else {
                    // Any value other than "1", including the "0" fallback, counts as not set.
                    hasPayPass = false;
                }

                // This switches SetPayPassActivity between its set mode and its change mode.
                view.isSetpass(hasPayPass);
            }
        });
    }

    void modifyPayPass(String oldPass, String newPass) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        params.put("oldpass", "" + oldPass);
        params.put("newpass", "" + newPass);
        // A GET with the user id and the encrypted old and new pay passwords.
        HttpManager.get("http://api.example/Api/User/modPaypass", params, context, new HttpManager.ResultCallback<HttpResult<AccountBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<AccountBean> response) {
                CommonUtil.showToast("修改成功");
                view.activityFinish();
            }

            @Override
            public void onFailure(Request request, Exception exception) {
            }
        });
    }

    /**
     * Expects an already encrypted password and sends it with the user id as a GET.
     */
    void setPayPass(String encryptedPass) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + BaseApplication.getInstance().getUserStorage().getUid());
        params.put("pass", "" + encryptedPass);
        HttpManager.get("http://api.example/Api/User/setPaypass", params, context, new HttpManager.ResultCallback<HttpResult<AccountBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<AccountBean> response) {
                CommonUtil.showToast("保存成功");
                view.activityFinish();
            }

            @Override
            public void onFailure(Request request, Exception exception) {
            }
        });
    }

    /**
     * The view reference is set to null, so a second call skips that step; the disposable loop
     * runs again but skips entries that are already disposed.
     */
    public void release() {
        for (Disposable d : disposables) {
            if (d != null && !d.isDisposed()) {
                d.dispose();
            }
        }
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
