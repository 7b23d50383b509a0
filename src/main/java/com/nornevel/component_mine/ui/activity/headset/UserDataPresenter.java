/*
 * Loads the profile and writes single fields back through one helper, modUser, which sends userid,
 * modField and modVal and runs a follow-up Runnable only when the answer's success is 1. updateSex
 * passes an empty follow-up, so a saved sex produces just the toast; uploadFace's follow-up shows
 * the picture, updates the stored user and broadcasts the change. The user storage is fetched once
 * in the constructor and read for the id on every request.
 */
package com.nornevel.component_mine.ui.activity.headset;

import android.content.Context;
import android.widget.ImageView;

import com.nornevel.component_mine.bean.event.UpDataEvent;
import com.nornevel.tubadistributor.bean.UserInfo;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.BaseBean;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.GlideImageLoader;
import com.prinelio.base_code.widget.LoadingHelperView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * The profile hub's requests: the profile, the sex (sent as the picked position: 0 未知, 1 男,
 * 2 女) and the avatar, each through User/modUser as the profile screen does.
 */
public class UserDataPresenter {

    private Context context;
    private UserDataView view;
    private WeakReference<UserDataView> viewRef;
    private UserStorage userStorage;

    public UserDataPresenter(Context context, UserDataView view) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        this.view = viewRef.get();
        userStorage = BaseApplication.getInstance().getUserStorage();
    }

    public void start() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + userStorage.getUid());
        HttpManager.get("http://app.example/Api/User/UserInfo", params, context, new HttpManager.ResultCallback<HttpResult<UserInfo>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<UserInfo> response) {
                // Any answer that arrives is shown: the success code is not checked here, unlike
                // in modUser.
                view.reFreshUi(response.data);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.showToast(e.getMessage());
                // The retry goes through view.reLoad, so the view decides what a reload does
                // rather than this presenter repeating the request.
                view.showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        view.reLoad();
                    }
                });
            }
        });
    }

    /**
     * Example: picking 女 at position 2 sends modField sex with modVal "2"; on success the shared
     * toast is all the user sees.
     */
    public void updateSex(String sex) {
        modUser("sex", sex, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /** Saves the uploaded picture (remoteUrl) as the avatar and shows the local copy. */
    public void uploadFace(final String remoteUrl, final String localPath, final ImageView imageView) {
        modUser("userface", remoteUrl, new Runnable() {
            @Override
            public void run() {
                // The local file is shown rather than remoteUrl, so the new face appears without a
                // download; the stored user, if there is one, gets the remote address.
                GlideImageLoader.displayImage(localPath, imageView);
                if (userStorage.getUser() != null) {
                    userStorage.getUser().setUserface(remoteUrl);
                }
                // Posted after the stored user has been updated, so a subscriber that reads it on
                // UpDataEvent sees the new face.
                EventBus.getDefault().post(new UpDataEvent());
            }
        });
    }

    private void modUser(String field, String value, final Runnable done) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + userStorage.getUid());
        params.put("modField", field);
        params.put("modVal", value);
        HttpManager.get("http://app.example/Api/User/modUser", params, context, new HttpManager.ResultCallback<HttpResult<BaseBean>>() {
            @Override
            public void onStart() {
                view.showLoading("");
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onSuccess(HttpResult<BaseBean> response) {
                // The toast is the same for every field, and done runs after it; on any other
                // code, or on failure, done is skipped.
                if (response.success == 1) {
                    CommonUtil.showToast("更换成功");
                    done.run();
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
}
