/*
 * Callbacks the profile presenter uses to show user data, reload, and apply a confirmed field by
 * code.
 */
package com.nornevel.tubadistributor.ui.user;

import com.nornevel.tubadistributor.bean.UserInfo;
import com.prinelio.base_code.base.inter.IBaseView;

public interface UserDataView extends IBaseView {

    /**
     * 刷新ui界面
     */
    void reFreshUi(UserInfo userInfo);

    void reLoad();

    void getSelect(int fieldType, String text);

}
