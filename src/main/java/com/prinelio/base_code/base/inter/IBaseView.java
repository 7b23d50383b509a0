package com.prinelio.base_code.base.inter;

import com.prinelio.base_code.widget.LoadingHelperView;

/**
 * What every screen offers its presenter: the loading / empty / error states and closing.
 */
public interface IBaseView {

    void showLoading(int titleId);

    void showLoading(String title);

    void hideLoading();

    void showEmpty(String msg);

    void showEmpty(String title, int replaceImgId);

    void showError(String msg, LoadingHelperView.OnClickReLoadListener reLoadListener);

    void activityFinish();
}
