/*
 * Settings screen that wires rows to actions: clearing on-disk caches and showing their size,
 * opening a bottom share dialog filled from a server request, starting an app update download,
 * logging out, and routing to profile, password and about pages through ARouter. initView binds
 * the views, initData creates the presenter and update helper and shows the first cache size, and
 * initListener attaches the click handlers. The handlers use fields set by initView and initData,
 * so both need to have run before any click.
 */
package com.nornevel.tubadistributor.ui.appset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nornevel.component_mine.ui.activity.update.UpdateNewApk;
import com.nornevel.tubadistributor.R;
import com.nornevel.tubadistributor.ui.login.LoginActivity;
import com.example.jpushdemo.JPushHelper;
import com.prinelio.base_code.base.ui.BaseActivity;
import com.prinelio.base_code.base.ui.BaseApplication;
import com.prinelio.base_code.bean.HttpResult;
import com.prinelio.base_code.bean.ShareBean;
import com.prinelio.base_code.bean.UserStorage;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.utils.CacheUtil;
import com.prinelio.base_code.utils.CommonUtil;
import com.prinelio.base_code.utils.EncodeUtil;
import com.prinelio.base_code.utils.FileHelper;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.prinelio.base_code.widget.dialogfragment.CustomDialog;
import com.prinelio.base_code.widget.dialogfragment.DialogFactory;
import com.prinelio.lib_sharelogin.widget.ShareLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 设置
 */
public class AppSetActivity extends BaseActivity implements AppSetView {

    //清除缓存
    private LinearLayout clearLayout;
    /**
     * Shows the cache size. initData sets it from two folder sizes, and the clear handler
     * refreshes it after clearing.
     */
    private TextView clearText;
    //退出登陆按钮
    private QMUIRoundButton logoutButton;
    //修改密码布局
    private LinearLayout changePasswordLayout;
    //关于我们布局
    private LinearLayout aboutUsLayout;
    //分享App Layout
    private LinearLayout sharedLayout;
    /**
     * Starts the update download when it is switched on; see the listener in initListener.
     */
    private ToggleButton toggleButton;
    private AppSetPresenter presenter;
    private UserStorage userStorage;
    /**
     * Created in initData and used only by the toggle listener.
     */
    UpdateNewApk updateApk;
    /**
     * Set when the share dialog binds its view; loadShareInfo's success callback writes the share
     * parameters into it.
     */
    private ShareLayout shareLayout;

    private LinearLayout profileLayout;

    private LinearLayout payPasswordLayout;

    private LinearLayout loginPasswordLayout;

    private boolean checked = false;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_appset;
    }

    @Override
    protected void initListener() {
        // Deletes the AppCache folder and the CacheUtil cache on the UI thread first. A background
        // thread then waits 3000 ms before hiding the loading view, which keeps the indicator on
        // screen for that time. The new size comes from getCacheSizeText, not from the two-folder
        // sum used in initData.
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("正在清除");
                FileHelper.deleteFile(FileHelper.getDir("/AppCache/"));
                CacheUtil.getInstance().clearCache(context);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            // Views may only be touched on the main thread, so hiding the loading
                            // view and updating the text are posted back to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    clearText.setText(CacheUtil.getInstance().getCacheSizeText(context));
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        sharedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shows a new bottom dialog. When it binds its view, the share request
                // starts and shareLayout is pointed at the dialog's share view, which the
                // request's success callback then fills.
                DialogFactory.show(getSupportFragmentManager(), "1",
                        R.layout.layout_sharedialog, Gravity.BOTTOM,
                        R.style.bottomPop, 0, 0, 0.5f, true)
                        .setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                            @Override
                            public void getBindView(View view) {
                                loadShareInfo();
                                shareLayout = view.findViewById(R.id.sharelayout);
                            }
                        });

            }
        });

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/app/UserDataActivity")
                        .navigation();
            }
        });

        /** 退出登陆*/
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the storage again because onDestroy sets the field to null. It then logs
                // out, unbinds push, and clears the saved "user" data before opening login. finish
                // removes this screen, so Back from login does not return here.
                userStorage = BaseApplication.getInstance().getUserStorage();
                userStorage.logout();
                JPushHelper helper = new JPushHelper();
                helper.unbind(getApplicationContext());
                CommonUtil.clear("user");
                Intent intent = new Intent(AppSetActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        /** 修改密码*/
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/app/ForgetPassActivity")
                        .withString("title", "密码修改")
                        .navigation();
            }
        });

        /** 关于我们*/
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/code/BaseWebViewActivity")
                        .withString("url", "http://tv.appserver.example/Mobile/Index/about.html")
                        .withString("title", "关于我们")
                        .navigation();
            }
        });


        // Only a change to checked starts the download; unchecking does nothing and does not stop
        // a running download.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) updateApk.startDownload();
            }

        });

        payPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mine/SetPayPassActivity").navigation();
            }
        });

        loginPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mine/ModPassActivity").navigation();

            }
        });


    }

    @Override
    @SuppressLint("WrongViewCast")
    public void initView() {
        profileLayout = findViewById(R.id.ll_appcode);
        sharedLayout = findViewById(R.id.ll_shared);
        clearLayout = findViewById(R.id.ll_clerar);
        clearText = findViewById(R.id.tv_clear);
        logoutButton = findViewById(R.id.tv_loginout);
        changePasswordLayout = findViewById(R.id.ll_mmxg);
        aboutUsLayout = findViewById(R.id.ll_gywm);
        toggleButton = findViewById(R.id.bt_wz);
        payPasswordLayout = findViewById(R.id.ll_zfmm);
        loginPasswordLayout = findViewById(R.id.ll_xgdlmm);

    }


    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.fra_net);
    }

    @Override
    protected void initData() {
        presenter = new AppSetPresenter(context, this);
        userStorage = BaseApplication.getInstance().getUserStorage();
        updateApk = new UpdateNewApk(context);
        // Stays 0 if reading either folder size throws, so the label then shows a zero size.
        // Otherwise it is the sum of both folders, e.g. 2 MB of image cache plus 3 MB of AppCache
        // gives 5 MB.
        long cacheSize = 0;
        try {
            cacheSize = CacheUtil.getFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache")) +
                    CacheUtil.getFolderSize(FileHelper.getDir("/AppCache/"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        clearText.setText(CacheUtil.formatSize(cacheSize));

        com.qmuiteam.qmui.util.f.a(context);

    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void loadData(@Nullable Bundle bundle) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after the base class is destroyed; the logout handler fetches its own copy from
        // the application.
        userStorage = null;
    }

    /**
     * 加载分享数据
     */
    private void loadShareInfo() {
        // No query parameters are sent; the share request is a plain GET.
        Map<String, String> params = new HashMap<>();

        HttpManager.get("http://tv.appserver.example/Api/Index/share", params, context, new HttpManager.ResultCallback<HttpResult<ShareBean>>() {

            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Shows the exception text as a toast, then an error view whose reload action runs
                // the whole request again.
                CommonUtil.showToast(e.getMessage());
                showError("", new LoadingHelperView.OnClickReLoadListener() {
                    @Override
                    public void onClickReLoading() {
                        loadShareInfo();
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult<ShareBean> response) {
                // Enables sharing before the URL is built, so sharing stays enabled even if the
                // parameter below cannot be added.
                ShareBean bean = response.data;
                shareLayout.setCanShare(true);

                String shareUrl=bean.getUrl();
                // For a logged-in user, the uid text (for example uid 42 becomes "42") is
                // converted to UTF-8 bytes and passed through EncodeUtil.encode. The result is
                // appended as a parentid query parameter. If the charset lookup throws, the URL is
                // shared without the parameter.
                if(BaseApplication.getInstance().getUserStorage().isLogin()){
                    String uid=BaseApplication.getInstance().getUserStorage().getUid()+"";
                    try {
                        shareUrl += "?parentid="+ EncodeUtil.encode(uid.getBytes("UTF8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Arguments go in the order URL, description, topic and logo.
                shareLayout.setShareParams(shareUrl,
                        bean.getDesc(), bean.getTopic(), bean.getLogo());
            }
        });
    }
}
