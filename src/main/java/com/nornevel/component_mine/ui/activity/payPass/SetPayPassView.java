/*
 * View contract through which PayPassPresenter reports whether a pay password exists.
 */
package com.nornevel.component_mine.ui.activity.payPass;

import com.prinelio.base_code.base.inter.IBaseView;

public interface SetPayPassView extends IBaseView {

    void isSetpass(boolean isSetPassed);
}
