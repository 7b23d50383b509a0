/*
 * Fragment base that implements IBaseView with empty loading, error and empty-state callbacks;
 * only activityFinish does anything, by finishing the host activity.
 */
package com.prinelio.base_code.base.ui;

import android.support.v4.app.Fragment;

import com.prinelio.base_code.base.inter.IBaseView;
import com.prinelio.base_code.widget.LoadingHelperView;

public class RootFragment extends Fragment implements IBaseView {
    @Override
    public void showLoading(String str) {

    }

    @Override
    public void showLoading(int resId) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void activityFinish() {
        // getActivity() returns null once the fragment is detached, so this must be called while
        // attached.
        getActivity().finish();
    }

    @Override
    public void showError(String msg, LoadingHelperView.OnClickReLoadListener onClickReLoadListener) {

    }

    @Override
    public void showEmpty(String content) {

    }

    @Override
    public void showEmpty(String content, int imageId) {

    }
}
