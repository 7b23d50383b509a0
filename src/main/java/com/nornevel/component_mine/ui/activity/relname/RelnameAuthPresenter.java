/*
 * Drives the real-name verification screen: it loads the current user's verification record over
 * HTTP and hands it to the view, checks the name, ID number and three photo URLs locally, then
 * posts them and closes the screen on success. Both requests send their loading, hiding and error
 * states through the same RelnameView. Those callbacks use the strong view field, not viewRef, so
 * clearing viewRef in dispose() does not stop them from reaching the view.
 */
package com.nornevel.component_mine.ui.activity.relname;

import android.content.Context;

import com.nornevel.component_mine.bean.RelnameAuthBean;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.IdCardUtil;
import com.prinelio.base_code.widget.LoadingHelperView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelnameAuthPresenter {

    /**
     * Strong reference used by every callback; it holds the same object as viewRef and dispose()
     * does not clear it.
     */
    private RelnameView view;
    private Context context;
    private WeakReference<RelnameView> viewRef;
    private UserStorage userStorage;
    public RelnameAuthPresenter(Context context,RelnameView view) {
        this.view = view;
        this.context = context;
        viewRef = new WeakReference<>(view);
        // The constructor argument is still strongly held here, so reading it back from the weak
        // reference yields the same object.
        this.view = viewRef.get();
        // Read once at construction; submitAuth uses this copy, while loadAuthInfo fetches the
        // storage from the application on each call.
        userStorage = BaseApplication.getInstance().getUserStorage();
    }

    /**
     * dispose() goes through these subscriptions, but nothing in this class adds to the list, so
     * it holds only what callers or subclasses put in.
     */
    protected List<Disposable> disposables = new ArrayList<>();

    /**
     * 加载用户认证资料
     */
    public void loadAuthInfo() {
        Map<String, String> params = new HashMap();
        // Appending an empty string turns the numeric uid into the text value the map needs.
        params.put("userid", BaseApplication.getInstance().getUserStorage().getUid() + "");
        HttpManager.get("http://api.example/Api/User/isAuth", params, context, new HttpManager.ResultCallback<HttpResult<RelnameAuthBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onFailure(okhttp3.Request call, Exception e) {
                CommonUtil.showToast(e.getMessage());
                // The reload action calls loadAuthInfo again, so each retry repeats the full
                // request with its own loading and hiding cycle.
                view.showError("",new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadAuthInfo();
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<RelnameAuthBean> response) {
                // The decoded payload goes straight to the view; response.data is not checked for
                // null here.
                view.refreshUi(response.data);
            }
        });
    }

    /**
     * 提交认证资料
     *
     * @param name            姓名
     * @param id              身份证号码
     * @param picUrls         手持、正面、国徽三张照片的地址,用逗号连接
     */
    public void submitAuth(String name, String id, String picUrls) {
        Map<String, String> params = new HashMap();
        params.put("userid", userStorage.getUid() + "");
        params.put("realname", name);
        params.put("idcard", id);
        // All three photo addresses travel as one comma-joined string in a single field.
        params.put("pic", picUrls);

        HttpManager.post("https://api.example/Api/User/auth", params, context, new HttpManager.ResultCallback<HttpResult<RelnameAuthBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            // Transport failures show no message here; only server-reported errors reach onError
            // and show a toast.
            @Override
            public void onFailure(okhttp3.Request call, Exception e) {
            }

            @Override
            public void onError(int code, String msg) {
                // Keeps the base callback's own error handling before adding a toast with the
                // server's message.
                super.onError(code, msg);
                CommonUtil.showToast(msg);
            }

            @Override
            public void onSuccess(HttpResult<RelnameAuthBean> response) {
                CommonUtil.showToast("实名认证资料上传成功，正在等待审核中");
                // Once the upload is accepted, the screen is closed without refreshing the view
                // first.
                view.activityFinish();
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so each call shows at
     * most one toast. For example, an empty name together with a bad ID reports only the name.
     * submitAuth does no checking of its own, so call this first.
     */
    public boolean checkInput(String name, String id,
                              String handshapeUrl, String frontUrl, String backUrl) {
        if (CommonUtil.isEmpty(name)) {
            CommonUtil.showToast("姓名不能为空");
            return false;
        }
        if (!IdCardUtil.isValid(id)) {
            CommonUtil.showToast("身份证号码格式错误");
            return false;
        }

        if (CommonUtil.isEmpty(handshapeUrl)) {
            CommonUtil.showToast("请上传手持身份证照");
            return false;
        }

        if (CommonUtil.isEmpty(frontUrl)) {
            CommonUtil.showToast("请上传身份证正面照");
            return false;
        }

        if (CommonUtil.isEmpty(backUrl)) {
            CommonUtil.showToast("请上传身份证国徽照");
            return false;
        }

        return true;
    }


    /**
     * A second call finds viewRef already null and skips clearing it, but it still goes through
     * the subscription list.
     */
    public void dispose() {
        for (Disposable disposable : disposables) {
            // Null entries and subscriptions that are already disposed are skipped.
            if ((disposable != null) && (!disposable.isDisposed())) {
                disposable.dispose();
            }
        }

        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }


}
