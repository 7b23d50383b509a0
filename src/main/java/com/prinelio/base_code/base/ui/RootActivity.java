/*
 * Activity base that meets IBaseView with empty loading, empty-state and error methods, so calls
 * to them do nothing here. activityFinish is the only method that acts, and it closes the
 * activity.
 */
package com.prinelio.base_code.base.ui;

import android.support.v7.app.AppCompatActivity;

import com.prinelio.base_code.base.inter.IBaseView;
import com.prinelio.base_code.widget.LoadingHelperView;

public class RootActivity extends AppCompatActivity implements IBaseView {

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

    @Override
    public void activityFinish() {
        finish();
    }
}
