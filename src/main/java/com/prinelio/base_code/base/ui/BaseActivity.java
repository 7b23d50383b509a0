/*
 * Base screen that every activity extends: onCreate runs a fixed chain of overridable hooks,
 * builds a RelativeLayout root holding the subclass content with an optional toolbar over it, and
 * sets up the status bar. The loading, empty and error states come from a LoadingHelperView that
 * is inserted into, and removed from, the parent of the view returned by getLoadingTargetView. The
 * activity joins ActivityBinder on create and leaves it on destroy, disposes the Disposables
 * collected in disposables when it finishes, and keeps resumed and paused in step with the
 * lifecycle.
 */
package com.prinelio.base_code.base.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelio.base_code.R;
import com.prinelio.base_code.manager.ActivityBinder;
import com.prinelio.base_code.manager.StatusBarHelper;
import com.prinelio.base_code.base.ParentLayoutException;
import com.prinelio.base_code.utils.AppInitializer;
import com.prinelio.base_code.widget.LoadingHelperView;
import com.qmuiteam.qmui.widget.QMUIFontFitTextView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends RootActivity {

    /**
     * Never null after onCreate: the launching Intent's extras, or an empty Bundle when it had
     * none, so subclasses can read keys without a null check.
     */
    protected Bundle extras;

    protected Activity activity;
    protected Context context;
    protected Activity mActivity;
    protected Context mContext;
    /**
     * Defaults to the activity itself.
     */
    protected Object requestTag = this;

    /**
     * Only created by setupWindow on API 19 and above; stays null on older devices.
     */
    protected StatusBarHelper statusBarHelper;
    /**
     * Null unless getLoadingTargetView returns a view when setupLoadingView runs; every show and
     * hide method does nothing while it is null.
     */
    protected LoadingHelperView loadingView;

    protected LinearLayout toolbarContainer;
    protected Toolbar toolbar;
    protected ImageView backButton;

    protected ImageView moreButton;
    protected QMUIFontFitTextView titleView;
    protected TextView rightTextView;
    protected View divider;
    protected RelativeLayout rootLayout;
    protected RxPermissions permissions;
    /**
     * Subscriptions that subclasses add here are disposed in finish; the list itself is not
     * cleared.
     */
    protected List<Disposable> disposables = new ArrayList<>();
    private ToolbarClickListener clickListener;
    /**
     * Both false until the first onResume; after that exactly one of the two is true.
     */
    protected boolean resumed = false;
    protected boolean paused = false;

    /**
     * 标记是否要在 toolbar下
     */
    protected boolean belowToolbar = true;

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both pairs point at this activity until onDestroy sets them back to null.
        activity = mActivity = this;
        context = mContext = this;

        permissions = new RxPermissions(this);

        // Paired with removeActivity in onDestroy.
        ActivityBinder.getInstance().addActivity(this);

        AppInitializer.init(this,getApplication());

        // The window flag and the feature request must come before setContentView, which only runs
        // later in this method via buildContentView.
        if (isFullScreen()) {
            // 设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Runs before any content is set, because on older APIs setupWindow also calls
        // requestWindowFeature, which Android rejects after setContentView.
        setupWindow(getStatusBarColorRes());

        //获取Intent
        Intent intent = getIntent();
        if (intent.getExtras() == null) {
            extras = new Bundle();
        } else {
            extras = intent.getExtras();
        }

        // Hooks run in this fixed order: params and presenter before any layout, view lookups
        // after setContentView, then listeners, the loading view, data and requests, with loadData
        // last.
        initParams();

        initPresenter();

        onPreInit();

        onPreLayout();

        // The default buildContentView always returns rootLayout; a subclass override that returns
        // null must set the content itself.
        View contentView = buildContentView();
        if (contentView != null) {
            setContentView(contentView);
        }

        initView();

        initWidget();

        initListener();

        // Runs after initView so that getLoadingTargetView can return a view that initView looked
        // up.
        setupLoadingView();

        // Both initData variants run, the Bundle one first; savedInstanceState is null on a fresh
        // start.
        initData(savedInstanceState);

        initData();

        initRequest();

        loadData(savedInstanceState);
    }

    /**
     * Adds the subclass content first and the toolbar after it, so the toolbar is drawn over the
     * content inside the RelativeLayout. Also creates clickListener, which the toolbar buttons
     * share.
     */
    protected View buildContentView() {

        clickListener = new ToolbarClickListener();

        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setFitsSystemWindows(true);

        // 0 means no background; any other value must be a drawable or color resource id.
        if (getBackgroundRes() != 0) {
            rootLayout.setBackgroundResource(getBackgroundRes());
        }

        //创建子布局
        Object layoutView = getLayoutId();

        // Null adds no content, leaving only the toolbar, if any.
        if (layoutView != null) {
            // A ready View keeps its own layout params and gets no BELOW rule, so belowToolbar has
            // no effect on it.
            if (layoutView instanceof View) {
                View view = (View) layoutView;
                rootLayout.addView(view);
            } else {
                // Anything other than a View must be an Integer layout id, or this cast throws
                // ClassCastException.
                int layoutId = (int) layoutView;
                View view = LayoutInflater.from(this).inflate(layoutId, null);
                RelativeLayout.LayoutParams helpParam = new RelativeLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT);
                // belowToolbar must be set before this runs, e.g. in initParams, onPreInit or
                // onPreLayout; when it is false the content fills the root and the toolbar
                // overlaps its top.
                if (belowToolbar) {
                    helpParam.addRule(RelativeLayout.BELOW, R.id.lltoolbar);
                }
                view.setLayoutParams(helpParam);
                rootLayout.addView(view);
            }
        }

        // With needsToolbar false, toolbar, backButton, titleView, divider, moreButton and
        // rightTextView all stay null.
        if (needsToolbar()) {
            // 添加 toolbar
            toolbarContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_toolbar, null);
            rootLayout.addView(toolbarContainer);

            toolbar = toolbarContainer.findViewById(R.id.toolbar);
            backButton = toolbarContainer.findViewById(R.id.im_back);
            titleView = toolbarContainer.findViewById(R.id.tv_title);
            divider = toolbarContainer.findViewById(R.id.line);
            moreButton = toolbarContainer.findViewById(R.id.im_more);
            rightTextView = toolbarContainer.findViewById(R.id.tv_right);

            // The more icon stays hidden unless getRightIconRes returns a non-zero resource id,
            // which then also becomes its image.
            moreButton.setVisibility(View.GONE);
            backButton.setOnClickListener(clickListener);
            moreButton.setOnClickListener(clickListener);

            titleView.setText(getTitleText());
            if (getRightIconRes() != 0) {
                moreButton.setImageResource(getRightIconRes());
                moreButton.setVisibility(View.VISIBLE);
            }
        }

        return rootLayout;
    }

    /**
     * 初始化数据
     */
    protected void initData(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initPresenter() {
    }

    /**
     * Activity是否我全屏
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * 子布局
     * @return View或者layoutId
     */
    protected abstract Object getLayoutId();

    /**
     * 在onCreate最后执行
     */
    protected void loadData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * 返回background图片
     */
    protected int getBackgroundRes() {
        return 0;
    }

    /**
     * 获取ToolBar title
     */
    protected String getTitleText() {
        return "";
    }

    /**
     * ToolBar 右侧图标
     */
    protected int getRightIconRes() {
        return 0;
    }

    /**
     * 是否显示 ToolBar
     */
    protected boolean needsToolbar() {
        return true;
    }

    /**
     * 子布局中的View的初始化
     */
    protected void initView() {
    }

    protected void initWidget() {
    }

    protected void initParams() {

    }

    protected void onPreInit() {

    }

    protected void onPreLayout() {

    }

    /**
     * 为子布局中的View设置事件监听
     */
    protected void initListener() {
    }

    /**
     * 设置LoadingView的父容器
     */
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * 初始化网络请求
     */
    protected void initRequest() {
    }

    /**
     * 设置状态栏
     */
    public void setupWindow(int statusBarColor) {
        // From API 19 the status bar is made translucent and tinted with the given color resource;
        // below that only the title bar is removed. Both branches lock the screen to portrait.
        if (Build.VERSION.SDK_INT >= 19) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setTranslucentStatus(true);
            statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setTintEnabled(true);
            statusBarHelper.setTintResource(statusBarColor);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** 设置透明状态栏 */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // Changes only the FLAG_TRANSLUCENT_STATUS bit: on ORs it in, off masks it out, and every
        // other window flag stays as it was.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void hideLoading() {
        // Detaches the loading view from the target's parent before hiding it, so only the target
        // view is left there.
        if (loadingView != null) {
            removeLoadingView();
            loadingView.hide();
        }
    }

    @Override
    public void showLoading(String title) {
        if (loadingView != null) {
            // addLoadingView puts the loading view next to the target before it is shown; a repeat
            // call while it is attached is swallowed there.
            addLoadingView();
            loadingView.showLoading(title);
        }
    }

    @Override
    public void showLoading(int titleId) {
        if (loadingView != null) {
            addLoadingView();
            // titleId must be a string resource id.
            loadingView.showLoading(context.getResources().getString(titleId));}
    }

    @Override
    public void showEmpty(String msg) {
        if (loadingView != null) {
            addLoadingView();
            loadingView.showEmpty();}
    }

    @Override
    public void showEmpty(String title, int replaceImgId) {
        if (loadingView != null) {
            addLoadingView();
            loadingView.showEmpty(replaceImgId);}
    }

    @Override
    public void showError(String msg, LoadingHelperView.OnClickReLoadListener reLoadListener) {
        if (loadingView != null) {
            addLoadingView();
            loadingView.showError();
            loadingView.setOnClickReLoadListener(reLoadListener);}
    }

    /**
     * Color resource handed to setupWindow in onCreate; only used from API 19 on.
     */
    protected int getStatusBarColorRes() {
        return R.color.colorAccent;
    }

    /**
     * Only creates the loading view and copies the target's layout params onto it so it can stand
     * in that parent; addLoadingView attaches it later. getLoadingTargetView must return the same
     * view on every call, since its parent is looked up again each time.
     */
    protected void setupLoadingView() {
        if (getLoadingTargetView() != null) {
            ViewGroup parent = (ViewGroup) getLoadingTargetView().getParent();
            loadingView = new LoadingHelperView(this);
            loadingView.setLayoutParams(getLoadingTargetView().getLayoutParams());
            // Throws ParentLayoutException when the target sits directly in a SwipeRefreshLayout.
            if (!(parent instanceof LinearLayout) && parent instanceof SwipeRefreshLayout) {
                throw new ParentLayoutException("parent父布局不能为 SwipeRefreshLayout");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets subclasses that register this activity with the default EventBus rely on this
        // cleanup; one that never registered is left alone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (loadingView != null) {
            loadingView = null;
        }

        ActivityBinder.getInstance().removeActivity(this);

        // From here on activity, mActivity, context and mContext are null, so any callback
        // arriving after destruction must not use them.
        activity = mActivity = null;
        context = mContext = null;
    }

    @Override
    public void finish() {
        super.finish();
        // 遍历所有Disposable集合，都置为解除状态
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        // Same fade in and out as startActivity uses, so opening and closing screens look alike.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 移除Loading
     */
    protected void removeLoadingView() {
        if (getLoadingTargetView() != null && loadingView != null) {
            ((ViewGroup) getLoadingTargetView().getParent()).removeView(loadingView);
        }
    }

    /**
     * In a LinearLayout the loading view goes in at index 0, ahead of the target in layout order;
     * in any other parent it is appended, above earlier children. ViewGroup.addView throws
     * IllegalStateException when the view already has a parent, so a show call while it is
     * attached is silently ignored.
     */
    protected void addLoadingView() {
        if (getLoadingTargetView() != null && loadingView != null) {
            try {
                if (getLoadingTargetView().getParent() instanceof LinearLayout) {
                    ((ViewGroup) getLoadingTargetView().getParent()).addView(loadingView, 0);
                } else {
                    ((ViewGroup) getLoadingTargetView().getParent()).addView(loadingView);
                }
            } catch (IllegalStateException e) {

            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        paused = true;
    }

    /**
     * Shared by the back and more buttons but acts only on the back button id, which finishes the
     * activity.
     */
    private class ToolbarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.im_back) {
                finish();
            }
        }
    }

}
