/*
 * Settings screen that wires its rows to actions: clearing cached files, opening a share sheet,
 * moving to account, password and about pages, starting an update download and logging out.
 * initView must run before initListener and initData, since both use the view fields it looks up.
 * initData creates the presenter and the update helper, then shows the combined size of two cache
 * folders; the cache row refreshes that text after clearing. The share sheet gets its link through
 * loadShareData and hands it to the ShareLayout found in the dialog.
 */
package com.nornevel.component_mine.ui.activity.appset;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prinelio.base_code.base.RouterConfig;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nornevel.component_mine.R;
import com.nornevel.component_mine.ui.activity.update.UpdateNewApk;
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

import okhttp3.Request;

@Route(path = "/mine/AppSetActivity", extras = RouterConfig.NEED_LOGIN)
public class AppSetActivity extends BaseActivity implements AppSetView {

    private LinearLayout appCodeLayout;
    private LinearLayout sharedLayout;
    private LinearLayout clearLayout;
    private TextView clearText;
    private QMUIRoundButton logoutButton;
    private AppSetPresenter presenter;
    private UserStorage userStorage;
    private ShareLayout shareLayout;
    private LinearLayout changePassLayout;
    private LinearLayout aboutLayout;
    private ToggleButton wzToggle;
    private LinearLayout payPassLayout;
    private LinearLayout modPassLayout;
    UpdateNewApk updateApk;
    private boolean loadingDone = false;

    @Override
    protected void initParams() {

    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    protected int getMenuId() {
        return 0;
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_appset;
    }

    @Override
    protected void initListener() {

        // Deletion runs on the UI thread inside this click; the background thread only waits a
        // fixed 3 s before hiding the loading indicator, however long the deletion took.
        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading("正在清除");
                FileHelper.deleteFile(FileHelper.getFile("/示例应用/"));
                CacheUtil.getInstance().clearCache(context);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            // Views may only be touched on the UI thread, so hiding the indicator
                            // and setting the text are posted back with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    // The refreshed text comes from getCacheSizeText, not from the
                                    // two-folder sum that initData shows, so the two figures are
                                    // computed differently.
                                    String size = CacheUtil.getInstance().getCacheSizeText(context);
                                    clearText.setText(size);
                                }
                            });
                        } catch (InterruptedException e) {
                            // If the sleep is interrupted, the posted block never runs and the
                            // loading indicator stays shown.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        sharedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showDialog(getSupportFragmentManager(), "1",
                        R.layout.layout_sharedialog, Gravity.BOTTOM,
                        R.style.bottomPop, 0, 0, 0.5f, true)
                        .setOnBindViewListener(new CustomDialog.OnBindViewListener() {
                            @Override
                            public void getBindView(View view) {
                                // loadShareData is called before shareLayout is assigned from the
                                // dialog view; onSuccess dereferences shareLayout, so it relies on
                                // the result arriving after this method returns.
                                loadShareData();
                                shareLayout = view.findViewById(R.id.sharelayout);
                            }
                        });

            }
        });
        // The navigation rows only route by path string; nothing is returned to this screen.
        appCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/app/UserDataActivity").navigation();
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation to the login page is requested first; then the stored session, the
                // push user id and the saved "user" value are cleared before this screen finishes.
                ARouter.getInstance().build("/app/LoginActivity").navigation();
                userStorage = BaseApplication.getInstance().getUserStorage();
                userStorage.logout();
                new JPushHelper().clearUserId(getApplicationContext());
                CommonUtil.removeValue("user");
                finish();
            }
        });
        changePassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/app/ForgetPassActivity")
                        .withString("title", "密码修改").navigation();
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/code/BaseWebViewActivity")
                        .withString("url","http://www.app-server.example/Mobile/Index/about.html")
                        .withString("title", "关于我们").navigation();
            }
        });
        wzToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on starts a download; switching off makes no call.
                if (isChecked) updateApk.startDownload();
            }
        });
        payPassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/SetPayPassActivity").navigation();
            }
        });
        modPassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/mine/ModPassActivity").navigation();
            }
        });
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initView() {
        appCodeLayout = findViewById(R.id.ll_appcode);
        sharedLayout = findViewById(R.id.ll_shared);
        clearLayout = findViewById(R.id.ll_clerar);
        clearText = findViewById(R.id.tv_clear);
        logoutButton = findViewById(R.id.tv_loginout);
        changePassLayout = findViewById(R.id.ll_mmxg);
        aboutLayout = findViewById(R.id.ll_gywm);
        wzToggle =findViewById(R.id.bt_wz);
        payPassLayout = findViewById(R.id.ll_zfmm);
        modPassLayout =findViewById(R.id.ll_xgdlmm);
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

        // Both sizes start at 0, so a failure still leaves a defined total.
        long imageDiskCacheSize = 0L;
        long mediaDiskCacheSize = 0L;
        try {
            imageDiskCacheSize = CacheUtil.getFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache"));
            mediaDiskCacheSize = CacheUtil.getFolderSize(FileHelper.getFile("/示例应用/"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception yields a total of 0: if the first call throws, the second never runs,
            // and if the second throws, the first result is discarded here.
            imageDiskCacheSize = 0L;
        }
        long size = imageDiskCacheSize + mediaDiskCacheSize;
        // Example: 2,000,000 bytes of image cache plus 500,000 of media gives 2,500,000, which is
        // passed to formatSize.
        clearText.setText(CacheUtil.formatSize(size));

        com.qmuiteam.qmui.util.f.a(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released on destroy; the logout handler reads the storage again from the application
        // rather than relying on this field.
        userStorage = null;
    }

    /**
     * Fetches share details with an empty parameter map. onStart and onFinish bracket the request
     * with the loading indicator. A failure shows a toast plus an error view whose reload calls
     * this method again.
     */
    private void loadShareData() {
        HttpManager.get("http://www.app-server.example/Api/Index/share", new HashMap(),
                context, new HttpManager.ResultCallback<HttpResult<ShareBean>>() {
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
                        CommonUtil.showToast(e.getMessage());
                        showError("", new LoadingHelperView.OnClickReLoadListener() {
                            @Override
                            public void onClickReLoading() {
                                loadShareData();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HttpResult<ShareBean> shareBeanHttpResult) {
                        ShareBean bean = shareBeanHttpResult.data;
                        // Sharing is enabled before the parameters are set, and the link is
                        // personalised only for a logged-in user.
                        shareLayout.setCanShare(true);
                        String url = bean.getUrl();
                        if (BaseApplication.getInstance().getUserStorage().isLogin()) {
                            // Concatenating with "" gives the uid's string form; its UTF-8 bytes
                            // go through EncodeUtil.encode and are appended as parentid after a
                            // '?', so the base link is treated as having no query of its own.
                            String uid = "" + BaseApplication.getInstance().getUserStorage().getUid();
                            try {
                                url = url + "?parentid=" + EncodeUtil.encode(uid.getBytes("UTF8"));
                            } catch (UnsupportedEncodingException e) {
                                // If the charset is rejected, url stays as the server returned it,
                                // without parentid.
                                e.printStackTrace();
                            }
                        }
                        shareLayout.setShareParams(url, bean.getDesc(), bean.getTopic(), bean.getLogo());
                    }
                });
    }
}
