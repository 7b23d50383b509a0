/*
 * Fragment base that delays a subclass's data load until its view exists and it is visible, and
 * manages a LoadingHelperView overlay for loading, empty and error states. onCreateView builds the
 * root from a View or a layout id, marks the view as created, then runs request, view,
 * loading-view and listener setup in that order. The load is attempted from setUserVisibleHint and
 * from onResume, and dataLoaded keeps it to one run per created view. The overlay is added to the
 * target view's parent only while shown and is removed on hide.
 */
package com.prinelio.base_code.base.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinelio.base_code.base.ParentLayoutException;
import com.prinelio.base_code.http.HttpManager;
import com.prinelio.base_code.widget.LoadingHelperView;

import org.greenrobot.eventbus.EventBus;

/**
 * 懒加载 Fragment：View 创建完成且对用户可见时才执行 lazyLoad()
 */
public abstract class LazyFragment extends RootFragment {

    public Context context;

    public Activity activity;

    protected LoadingHelperView loadingView;

    protected Bundle args;
    /**
     * Fragment RootView，用于加载布局
     */
    protected View rootView = null;

    /**
     * true : 数据已经加载完，Fragment 再次执行 setUserVisibleHint() 时不会重复执行 lazyLoad();
     * 在onDestroyView()中设置为false。
     * false : 数据未加载完
     */
    public boolean dataLoaded = false;

    /**
     * true : View初始化完成
     * false : View为初始化完成
     */
    public boolean viewCreated = false;

    /**
     * Set by onResume and onPause; after the first onResume, exactly one of resumed and paused is
     * true.
     */
    protected boolean resumed = false;

    protected boolean paused = false;

    /**
     * onAttach , Context 创建后调用这里进行数据的初始化
     */
    @Override public void onAttach(Activity activity) {
        this.activity = activity;
        // Stored before super.onAttach; context is used later to build the loading view, resolve
        // string ids and cancel requests.
        context = getContext();
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        /** Fragment可见 */
        if (isVisibleToUser) {
            // A true hint can arrive before onCreateView; the attempt then does nothing and
            // onResume retries it.
            tryLazyLoad();
        }

    }
    /**
     * 数据未加载且 View 已创建时执行懒加载
     */
    public void tryLazyLoad() {

        // Both conditions are needed: a visible fragment with no view yet skips, and a second
        // visible hint after loading skips too.
        if (!dataLoaded && viewCreated) {
            //执行Fragment加载数据的操作
            lazyLoad();
            dataLoaded = true;
        }

    }

    protected abstract void lazyLoad();

    /**
     * 创建 Fragment View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //子布局
        Object oView = inflateView(inflater,container,savedInstanceState);

        //初始化Bundle
        args = new Bundle();
        if (getArguments() != null) {
            args = getArguments();
        }


        if (oView instanceof View) {
            rootView = (View) oView;
        } else {
            // Any result that is not a View is cast to Integer, so inflateView must return a View
            // or a layout id. Inflating with a null root leaves the view without params, so
            // MATCH_PARENT in both directions is set here.
            rootView = (ViewGroup) inflater.inflate((Integer) oView,null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(MATCH_PARENT,MATCH_PARENT);
            rootView.setLayoutParams(layoutParams);
        }

        viewCreated = true;

        initAll(rootView);

        return rootView;
    }

    /**
     * 设置子布局.
     * @return View或者layoutId
     */
    protected abstract Object inflateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 初始化Views和Listeners
     * @param view
     */
    private void initAll(View view) {

        //加载请求
        initRequest();

        //初始化控件
        initViews(view);

        // Runs after initViews so the loading target that the subclass returns already exists.
        setupLoadingView();

        initListener();
    }

    protected abstract void initRequest();

    /**
     * 初始化 Views，共子类重写
     */
    protected abstract void initViews(View view);

    /**
     * 初始化Listeners
     */
    protected abstract void initListener();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 子类实现该方法
     */
    protected abstract View getLoadingTarget();

    /**
     * loadingLayout 不能直接在LinearLayout里
     */
    protected void setupLoadingView() {
        // Only creates the overlay with the target's layout params; showLoadingView adds it to the
        // parent later. A LinearLayout or SwipeRefreshLayout parent makes this throw.
        if (getLoadingTarget() != null) {
            ViewGroup parent = (ViewGroup) getLoadingTarget().getParent();
            loadingView = new LoadingHelperView(context);
            loadingView.setLayoutParams(getLoadingTarget().getLayoutParams());
            if (parent instanceof LinearLayout) {
                throw new ParentLayoutException("parent父布局不能为 LinearLayout");
            } else if (parent instanceof SwipeRefreshLayout) {
                throw new ParentLayoutException("parent父布局不能为 SwipeRefreshLayout");
            }
        }
    }


    @Override
    public void hideLoading() {
        // Detaches the overlay from the target's parent before hiding it, so it no longer sits in
        // the layout.
        if (loadingView != null) {
            removeLoadingView();
            loadingView.hide();
        }
    }

    @Override
    public void showLoading(String title) {
        if (loadingView != null) {
            showLoadingView();
            loadingView.showLoading(title);
        }
    }

    @Override
    public void showLoading(int titleId) {
        if (loadingView != null) {
            showLoadingView();
            // Resolves the string resource through the context stored in onAttach.
            loadingView.showLoading(context.getResources().getString(titleId));
        }
    }

    @Override
    public void showEmpty(String msg) {
        if (loadingView != null) {
            showLoadingView();
            loadingView.showEmpty();
        }
    }

    @Override
    public void showEmpty(String title, int replaceImgId) {
        if (loadingView != null) {
            showLoadingView();
            loadingView.showEmpty(replaceImgId);
        }
    }

    @Override
    public void showError(String msg, LoadingHelperView.OnClickReLoadListener reLoadListener) {
        if (loadingView != null) {
            showLoadingView();
            loadingView.showError();
            // Each error call replaces the reload listener.
            loadingView.setOnClickReLoadListener(reLoadListener);
        }
    }

    protected void showLoadingView() {
        if (getLoadingTarget() != null && loadingView != null) {
            // addView throws IllegalStateException when the overlay already has a parent, so
            // repeated show calls leave it attached only once.
            try {
                ((ViewGroup) getLoadingTarget().getParent()).addView(loadingView);
            } catch (IllegalStateException e) {
                // loadingView 已经有父布局
            }
        }
    }

    /**
     * 移除Loading
     */
    protected void removeLoadingView() {
        if (getLoadingTarget() != null && loadingView != null) {
            ((ViewGroup) getLoadingTarget().getParent()).removeView(loadingView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded by isRegistered, so this does nothing if onDestroyView has already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loadingView != null) {
            loadingView = null;
        }
        // Asks HttpManager to cancel work tied to the context saved in onAttach.
        HttpManager.getInstance().cancel(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a rebuilt view runs lazyLoad again.
        dataLoaded = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Handles a hint that came before the view existed: on resume, a visible fragment with a
        // created view loads if it has not loaded yet.
        if (getUserVisibleHint()) {
            tryLazyLoad();
        }
        resumed = true;
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        paused = true;
    }

}
