/*
 * Fragment that writes a log line at error level for each lifecycle callback it overrides, so the
 * order of callbacks can be followed in logcat. Every IBaseView method except none is left empty,
 * so loading, empty, error and finish requests have no effect here.
 */
package com.prinelio.base_code.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinelio.base_code.base.inter.IBaseView;
import com.prinelio.base_code.widget.LoadingHelperView;

public class CheckLifeFragment extends Fragment implements IBaseView {
    /**
     * getClass() returns the runtime class, so a subclass logs under its own simple name.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Except in onCreateView, each callback calls super first and logs afterwards, so the line
     * appears only once the base step has returned.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(tag, "Fragment--onAttach()");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "Fragment--onCreate()");
    }

    /**
     * Logs first, then returns the base Fragment's result without inflating anything itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(tag, "Fragment--onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(tag, "Fragment--onActivityCreated()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(tag, "Fragment--onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(tag, "Fragment--onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(tag, "Fragment--onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(tag, "Fragment--onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(tag, "Fragment--onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(tag, "Fragment--onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(tag, "Fragment--onDetach()");
    }

    /**
     * Left empty so the fragment satisfies IBaseView without showing any loading state.
     */
    @Override
    public void showLoading(int titleId) {

    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty(String msg) {

    }

    @Override
    public void showEmpty(String title, int replaceImgId) {

    }

    @Override
    public void showError(String msg, LoadingHelperView.OnClickReLoadListener reLoadListener) {

    }

    /**
     * Does not finish the host activity.
     */
    @Override
    public void activityFinish() {

    }
}
